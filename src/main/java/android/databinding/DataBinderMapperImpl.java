package android.databinding;

/**
 * The mapper DataBindingUtil creates in its static initializer. It merges the app's mapper with the
 * mappers the app's mapper depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalveren.yourcriticalfriend.DataBinderMapperImpl());
  }
}
