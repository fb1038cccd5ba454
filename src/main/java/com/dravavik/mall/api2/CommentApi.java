/*
 * Submits a review of an order to the rewrite module in one request, turning the numeric fields
 * into decimal strings.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommentApi extends BaseApi {
    private static final String module = "rewrite";
    private static final String rewriteMethod = "rewrite";

    public void rewrite(final String tag, final String order_id, final String content, final int level, final int isAnnymous,
                        final String imgs, final String useId,final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", order_id);
        // The useId argument is sent under the key saleId.
        params.put("saleId", useId);
        params.put("content", content);
        // level and isAnnymous become strings by concatenation, so level 5 is sent as "5" and
        // isAnnymous 1 as "1".
        params.put("level", "" + level);
        params.put("anonymous", "" + isAnnymous);
        params.put("images", imgs);
        createService().request(tag, module, rewriteMethod, params, callback);
    }

}
