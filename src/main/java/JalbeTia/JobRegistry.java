/*
 * Issues numeric job ids and keeps the live entries. Each id packs a counter above two tag bits
 * taken from the confidential and acknowledged flags. An entry is created only while the live
 * entries with that tag number fewer than one of four limits, and which limit applies depends on
 * whether the host is a server. Released ids are recorded in freeIds for containsFree, but
 * generateId never draws from that list.
 */
package JalbeTia;

import java.util.Hashtable;
import java.util.Vector;

class JobRegistry {
  private Hashtable entries;
  private long counter;
  private RegistryHost host;
  private Vector freeIds;
  /**
   * All four limits start at 0, so no entry can be created until the matching limit is set above
   * 0.
   */
  private long limitA = 0;
  private long limitB = 0;
  private long limitC = 0;
  private long limitD = 0;

  
  public JobRegistry(RegistryHost host) {
    this.entries = new Hashtable();
    this.counter = 0;
    this.host = host;
    this.freeIds = new Vector();
  }

  public JobEntry allocate(boolean isConfidential, boolean isAcknowledged) {
    return createEntry(this.generateId(isConfidential, isAcknowledged));
  }

  /**
   * Returns null when the tag's limit is already reached; allocate has still advanced the counter
   * by then.
   */
  public JobEntry createEntry(long id) {
    if(!isValid(id))
      return null;
    JobEntry job = new JobEntry(this.host, id);
    HashtableUtil.put(this.entries, Long.valueOf(id), job);
    return job;
  }

  public JobEntry lookup(long id) {
    return (JobEntry) HashtableUtil.get(this.entries, Long.valueOf(id));
  }

  public Vector getAll() {
    Vector result = new Vector();
    KeyIterator p = HashtableUtil.keys(this.entries);
    for (; p.hasNext();) {
      result.add((JobEntry) HashtableUtil.get(this.entries, p.next()));
    }
    return result;
  }

  public void release(long id) {
    this.entries.remove(Long.valueOf(id));
    this.freeIds.add(Long.valueOf(id));
  }

  public void clearAll() {
    KeyIterator p = HashtableUtil.keys(this.entries);
    for(;p.hasNext();) {
      this.freeIds.add(p.next());
    }
    this.entries.clear();
  }

  public boolean containsFree(long id) {
    for(int i = 0; i < this.freeIds.size(); i++) {
      long val = ((Long)this.freeIds.get(i)).longValue();
      if(val == id)
        return true;
    }
    return false;
  }

  public long getLimitA() {
    return limitA;
  }

  public void setLimitA(long limitA) {
    this.limitA = limitA;
  }

  public long getLimitB() {
    return limitB;
  }

  public void setLimitB(long limitB) {
    this.limitB = limitB;
  }

  public long getLimitC() {
    return limitC;
  }

  public void setLimitC(long limitC) {
    this.limitC = limitC;
  }

  public long getLimitD() {
    return limitD;
  }

  public void setLimitD(long limitD) {
    this.limitD = limitD;
  }

  // the two low bits of an id select which limit applies
  private boolean isValid(long id) {
    // The tag is the low two bits: id 6 (binary 110) has tag 2 and is checked against limit D on a
    // server and limit B otherwise.
    int tag = (int)(id & 0x3);
    int count = this.countWithTag(tag);
    long limit = 0;
    if(tag == 0) {
      if(host.isServer())
        limit = getLimitC();
      else
        limit = getLimitA();
    }
    else if(tag == 1) {
      if(host.isServer())
        limit = getLimitA();
      else
        limit = getLimitC();
    }
    else if(tag == 2) {
      if(host.isServer())
        limit = getLimitD();
      else
        limit = getLimitB();
    }
    else {
      if(host.isServer())
        limit = getLimitB();
      else
        limit = getLimitD();
    }
    // With a limit of 3, three live entries of one tag are allowed and a fourth is refused.
    return count < limit;
  }

  private int countWithTag(int tag) {
    int count = 0;
    KeyIterator p = HashtableUtil.keys(this.entries);
    for(;p.hasNext();) {
      Long key = (Long)p.next();
      if((key.longValue() & 0x3) == tag)
        count++;
    }
    return count;
  }


  private long generateId(boolean isConfidential, boolean isAcknowledged) {
    long result;
    // Shifting by 2 frees the low bits for the tag, and the mask keeps the result non-negative.
    // For example, counter 5 with an unacknowledged, confidential job gives 20 + 1 = 21, which is
    // tag 1.
    result = (counter << 2) & Long.MAX_VALUE;
    if(!isAcknowledged) {
      result++;
    }
    if(!isConfidential) {
      result += 2;
    }
    counter++;
    return result;
  }
}
