/*
 * Checks that ModelFactory.getModel returns, for every service interface in a hand-kept list, an
 * instance of that interface. A new service interface is covered only once it is added to the
 * list.
 */
package com.dravavik.mall.f.a.call;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.api.AccountApi;
import com.dravavik.mall.api.AccountApi2;
import com.dravavik.mall.api.AccountService;
import com.dravavik.mall.api.AddressApi;
import com.dravavik.mall.api.AddressApi2;
import com.dravavik.mall.api.AfterSaleApi;
import com.dravavik.mall.api.BargainApi;
import com.dravavik.mall.api.BaseApi;
import com.dravavik.mall.api.ClassifyApi;
import com.dravavik.mall.api.CouponApi;
import com.dravavik.mall.api.CouponApi2;
import com.dravavik.mall.api.CustApi;
import com.dravavik.mall.api.DistributionApi;
import com.dravavik.mall.api.FavoriteApi;
import com.dravavik.mall.api.GoodsApi;
import com.dravavik.mall.api.GoodsService;
import com.dravavik.mall.api.MemberApi;
import com.dravavik.mall.api.OrderApi;
import com.dravavik.mall.api.PaymentApi;
import com.dravavik.mall.api.ProductApi;
import com.dravavik.mall.api.ShopApi;
import com.dravavik.mall.api.UploadApi;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The view models' service interfaces: each proxy needs a same-named, same-typed method in its bound implementation. */
public class ModelFactoryTest {

    @Test
    public void everyServiceInterfaceOfTheViewModelsBuildsItsProxy() {
        // Twenty-one interfaces, each of which must extend BaseApi as the wildcard type demands.
        List<Class<? extends BaseApi>> services = Arrays.asList(AccountApi.class, AccountApi2.class,
                AccountService.class, AddressApi.class, AddressApi2.class, AfterSaleApi.class, BargainApi.class,
                ClassifyApi.class, CouponApi.class, CouponApi2.class, CustApi.class, DistributionApi.class,
                FavoriteApi.class, GoodsApi.class, GoodsService.class, MemberApi.class, OrderApi.class,
                PaymentApi.class, ProductApi.class, ShopApi.class, UploadApi.class);
        ModelFactory factory = new ModelFactory();
        // assertTrue throws on the first failure, so the interfaces after a failing one are not
        // checked in that run.
        for (Class<? extends BaseApi> service : services) {
            // isInstance is false for null, so a null model fails too, and the message names the
            // interface by its simple name.
            assertTrue(service.getSimpleName(), service.isInstance(factory.getModel(service)));
        }
    }
}
