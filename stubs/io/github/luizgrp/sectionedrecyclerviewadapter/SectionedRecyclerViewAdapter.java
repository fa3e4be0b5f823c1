// Stands in for sectionedrecyclerviewadapter (io.github.luizgrp.sectionedrecyclerviewadapter), which is
// not served here: only the members the project calls, written for this project.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Shows its sections one after another, each as its header row followed by its item rows. */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    private static int rowsOf(Section section) {
        return (section.hasHeader() ? 1 : 0) + section.getContentItemsTotal();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += rowsOf(section);
        }
        return count;
    }

    /** Even types are a section's header, odd ones its items; type / 2 is the section's index. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (position < rowsOf(section)) {
                return i * 2 + (section.hasHeader() && position == 0 ? 0 : 1);
            }
            position -= rowsOf(section);
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            if (position < rowsOf(section)) {
                if (section.hasHeader() && position == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - (section.hasHeader() ? 1 : 0));
                }
                return;
            }
            position -= rowsOf(section);
        }
    }
}
