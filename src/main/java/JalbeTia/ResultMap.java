package JalbeTia;

import java.util.List;

public class ResultMap extends ContextHashMap<ResultKey, ResultValue> implements ResultCache {

  public ResultMap(ConnectionContext props) {
    super(props);
  }

  @Override
  public void addIfAbsent(ResultKey i, ResultValue j) {
    // The first value stored for a key wins; later values for that key are dropped.
    if(!this.containsKey(i))
      super.put(i, j);
  }

  @Override
  public ResultValue lookup(ResultKey j) {
    return super.get(j);
  }

  @Override
  public void removeKeys(List<ResultKey> indexes) {
    // Null clears the whole map, while an empty list removes nothing.
    if(indexes == null) {
      this.clear();
      return;
    }
    for(ResultKey i : indexes)
      remove(i);
  }
}
