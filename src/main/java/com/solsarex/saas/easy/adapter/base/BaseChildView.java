/*
 * Abstract child-row holder for the library's expandable list, typed to CustomerExpandableItem
 * data, that passes its view to the child constructor.
 */
package com.solsarex.saas.easy.adapter.base;

import android.view.View;

import com.marshalchen.ultimaterecyclerview.expanx.Util.child;
import com.solsarex.saas.easy.bean.customer.CustomerExpandableItem;

public abstract class BaseChildView<T extends CustomerExpandableItem> extends child<T> {


    public BaseChildView(View view) {
        super(view);
    }
}
