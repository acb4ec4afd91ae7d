// Stand-in for recyclerview-flexibledivider (com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration): not served.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

/** A divider drawn right of each item. */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    VerticalDividerItemDecoration(Builder builder) {
        super(builder, true);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        /**
         * Unlike the library's build(), this one skips the check that throws when a paint provider
         * is set together with a color or size provider.
         */
        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
