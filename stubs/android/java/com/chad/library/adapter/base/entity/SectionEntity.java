// Stand-in for BaseRecyclerViewAdapterHelper 2.x (entity.SectionEntity<T>): not served for the
// support library. Only the members the app calls.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/** One row of a sectioned list: either a section header (header text) or an item (t). */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
