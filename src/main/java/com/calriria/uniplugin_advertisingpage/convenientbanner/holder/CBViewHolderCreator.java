package com.calriria.uniplugin_advertisingpage.convenientbanner.holder;

/**
 * Gives the banner one holder a page.
 */
public interface CBViewHolderCreator<T> {
    Holder<T> createHolder();
}
