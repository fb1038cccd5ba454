/*
 * Holds one shared instance of each API client as a public static final field, created once when
 * ApiRegistry is initialized, so callers reach every module through these fields instead of
 * constructing clients themselves. Some field names differ from the class they hold (userApi holds
 * a CategoryApi, for example), so go by the declared type to know which module a field calls.
 */
package com.dravavik.mall.api2;

public class ApiRegistry {
    public static final SubjectApi subjectApi = new SubjectApi();
    public static final CategoryApi userApi = new CategoryApi();
    public static final SaleApi saleApi = new SaleApi();
    public static final MessageApi messageApi = new MessageApi();
    public static final CustApi shopApi = new CustApi();
    public static final SearchApi searchApi = new SearchApi();
    public static final CartApi cartApi = new CartApi();
    public static final AddressApi addressApi = new AddressApi();
    public static final FindApi profileApi = new FindApi();
    public static final SystemApi systemApi = new SystemApi();
    public static final CouponApi goodsApi = new CouponApi();
    public static final OrderApi orderApi = new OrderApi();
    public static final CommentApi commentApi = new CommentApi();
    public static final FavoriteApi shareApi = new FavoriteApi();
    public static final VersionApi versionApi = new VersionApi();
    public static final BargainApi noticeApi = new BargainApi();
    public static final AfterSaleApi categoryApi = new AfterSaleApi();
    public static final GuardApi guardApi = new GuardApi();
    public static final IncomeApi incomeApi = new IncomeApi();
    public static final DistributionApi feedbackApi = new DistributionApi();
    public static final PaymentApi paymentApi = new PaymentApi();
    /**
     * Because the fields are static final, each reference is fixed after class initialization and
     * every caller shares the same client object.
     */
    public static final ActivityApi activityApi = new ActivityApi();
}
