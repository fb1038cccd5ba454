/*
 * Declares an empty class with no fields or methods.
 */
package com.dravavik.mall.util;

public class EmptyStub {
}
