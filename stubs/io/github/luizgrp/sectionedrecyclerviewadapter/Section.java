// Stands in for sectionedrecyclerviewadapter (io.github.luizgrp.sectionedrecyclerviewadapter), which is
// not served here: only the members the project calls, written for this project.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** One section of a SectionedRecyclerViewAdapter: an optional header row, then its item rows. */
public abstract class Section {
    private final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public final boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    public final Integer getItemResourceId() {
        return parameters.itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    /** Rows of the section, header not counted. */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("A section with a header layout must override getHeaderViewHolder");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
