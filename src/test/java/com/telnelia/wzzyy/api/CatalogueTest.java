/*
 * Checks that ProductInfoLoader reads the product list from the local backend and maps the first
 * entry: product id coin_100, promotion price 6 and quantity 100, all returned as strings.
 */
package com.telnelia.wzzyy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends BackendTestBase {

    @Test
    public void theProductsOnSaleAreRead() throws Exception {
        final Answer<List<ChargeInfo>> answer = new Answer<>();
        new ProductInfoLoader(context).queryProductInfo(new ProductInfoLoader.ProductCallback() {
            @Override
            public void onSuccess(List<ChargeInfo> products) {
                answer.ok(products);
            }

            @Override
            public void onFailed(String errorText) {
                answer.failed(errorText);
            }
        });
        // await returns only after a callback has run, so value is set whenever error is null.
        assertNull(answer.await().error);

        // Emptiness is asserted first, so get(0) is never reached on an empty list.
        assertFalse(answer.value.isEmpty());
        ChargeInfo first = answer.value.get(0);
        assertEquals("coin_100", first.getProductId());
        assertEquals("6", first.getPromotionPrice());
        assertEquals("100", first.getQuantity());
    }
}
