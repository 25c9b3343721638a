// Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (Bigkoo ConvenientBanner):
// gives a new Holder for each page. Written from VideoFragment's call.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {

    /** A new {@link Holder}. */
    Object createHolder();
}
