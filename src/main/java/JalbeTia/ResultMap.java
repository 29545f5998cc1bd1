/*
 * Result cache backed by a context-bound hash map. addIfAbsent keeps the first value stored for
 * each key, and removeKeys with a null list clears every entry.
 */
package JalbeTia;

import java.util.List;

public class ResultMap extends ContextHashMap<ResultKey, ResultValue> implements ResultCache {

  public ResultMap(ConnectionContext props) {
    super(props);
  }

  @Override
  public void addIfAbsent(ResultKey key, ResultValue value) {
    if(!this.containsKey(key))
      super.put(key, value);
  }

  @Override
  public ResultValue lookup(ResultKey key) {
    return super.get(key);
  }

  @Override
  public void removeKeys(List<ResultKey> keys) {
    if(keys == null) {
      this.clear();
      return;
    }
    for(ResultKey key : keys)
      remove(key);
  }
}
