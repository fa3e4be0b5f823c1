/*
 * Stand-in for androidx.databinding's DataBinderMapper (databinding-runtime), which is not served.
 * Only what the app's generated DataBinderMapperImpl uses: a mapper and the mappers it depends on.
 */
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The mappers of the modules this one depends on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
