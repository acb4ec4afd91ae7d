/*
 * Abstract parent-row holder for the library's expandable list, typed to CustomerExpandableItem
 * data, that passes its view to the parent constructor.
 */
package com.solsarex.saas.easy.adapter.base;

import android.view.View;

import com.marshalchen.ultimaterecyclerview.expanx.Util.parent;
import com.solsarex.saas.easy.bean.customer.CustomerExpandableItem;

public abstract class BaseParentView<T extends CustomerExpandableItem> extends parent<T> {


    public BaseParentView(View view) {
        super(view);
    }
}
