package com.zalvonex.iting.UI.mytask.Video;

/**
 * Only named by unused fields (ShopActivity and ConvertActivity hearadaptr), so it declares
 * nothing.
 */
public class ShophearAdapter {
}
