/*
 * Catalog entry whose placeholder name and cost remain until updateProductInfo replaces them; cost
 * is a numeric string.
 */
package com.pay.ucsdk;

public final class ProductInfo {
    public String productId = "";
    public String productName = "暂无此商品";
    public String cost = "9999999";

    public ProductInfo(String productId) {
        this.productId = productId;
    }
}
