/*
 * Launch entry that reuses BaseInitActivity's startup flow without changes.
 */
package com.dravavik.mall.mvvm.view;

public class InitActivity extends BaseInitActivity {

   @Override
   protected void initView() {
      super.initView();
   }
}
