// Stands in for sectionedrecyclerviewadapter (io.github.luizgrp.sectionedrecyclerviewadapter), which is
// not served here: only the members the project calls, written for this project.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** The layouts of a section: its item layout and, if it has one, its header layout. */
public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        public Builder itemResourceId(int resourceId) {
            itemResourceId = resourceId;
            return this;
        }

        public Builder headerResourceId(int resourceId) {
            headerResourceId = resourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
