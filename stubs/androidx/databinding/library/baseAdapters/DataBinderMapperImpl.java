/*
 * Stand-in for the base-adapters mapper of androidx.databinding (databinding-runtime), which is not
 * served. It maps no layouts and depends on no other mapper.
 */
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
