/*
 * Bean-style record of one feature's data, holding nullable wrapper counts, time strings, enum
 * kinds, a link to its ServerInstance and a list of FeatureSlice objects. The accessors only read
 * or replace private fields; nothing is computed, parsed or checked, so type, concurrent and
 * metered can disagree unless the code that fills the object keeps them in line. Because each
 * FeatureSlice can point back to a Features object through features and partition, the object
 * graph can contain cycles, and any recursive walk has to allow for them.
 */
package com.tellenix.JSONConversionTypes;

import java.util.List;

public class Features {
  /**
   * Wrapper Long and Integer fields start null, so null marks a value that was never set and must
   * be checked before unboxing to avoid NullPointerException.
   */
  private Long assignedReserved = null;

  /**
   * borrowInterval, meteredUndoInterval and renewInterval are Integer while the counts are Long,
   * so callers must unbox each to the matching primitive type.
   */
  private Integer borrowInterval = null;

  /**
   * Primitive booleans default to false, so an unset flag cannot be told apart from an explicit
   * false.
   */
  private boolean concurrent = false;

  /**
   * Time-like values such as entitlementExpiration, expiry, issued and starts stay as unparsed
   * strings, and no format is enforced here.
   */
  private String entitlementExpiration = null;

  private String expiry = null;

  private Long featureCount = null;

  private String featureId = null;

  /**
   * Constant strings equal the constant names; value is assigned only in the constructor, so
   * toString is stable.
   */
  public enum FeatureKindEnum {
    NORMAL_FEATURE("NORMAL_FEATURE"),
    ORPHANED_FEATURE("ORPHANED_FEATURE");


  private String value;

    FeatureKindEnum(String v) {
      value = v;
    };

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}

  /**
   * featureKind is independent of FeatureSlice.orphaned, and setting one leaves the other
   * untouched.
   */
  private FeatureKindEnum featureKind = null;

  private String featureName = null;

  private String featureVersion = null;

  private Long id = null;

  private ServerInstance instance = null;

  private String issued = null;

  private String issuer = null;

  private boolean metered = false;

  private boolean meteredReusable = false;

  private Integer meteredUndoInterval = null;

  private String notice = null;

  /**
   * overdraftCount, overdraftUsedCount and uncappedOverdraft are stored separately, and no
   * accessor compares them.
   */
  private Long overdraftCount = null;

  private Long overdraftUsedCount = null;

  private String receivedTime = null;

  private Integer renewInterval = null;

  /**
   * reserved, assignedReserved and unassignedReserved are stored independently, and this class
   * never recomputes one from the others.
   */
  private Long reserved = null;

  /**
   * Typed Object so that any deserialized shape fits; callers must test the runtime type before
   * casting.
   */
  private Object selectorsDictionary = null;

  private String serialNumber = null;

  private Long sharedUsed = null;

  /**
   * Starts null rather than empty, so callers need a null check before iterating.
   */
  private List<FeatureSlice> slices = null;

  private String starts = null;

  /**
   * TypeEnum values mirror their names as strings, and nothing links the chosen constant to the
   * concurrent or metered flags.
   */
  public enum TypeEnum {
    UNKNOWN("UNKNOWN"),
    UNUSED("UNUSED"),
    CONCURRENT("CONCURRENT"),
    METERED("METERED");


  private String value;

    TypeEnum(String v) {
      value = v;
    };

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}

  private TypeEnum type = null;

  private Long unassignedReserved = null;

  private boolean uncappedOverdraft = false;

  private boolean uncounted = false;

  private Long used = null;

  private String vendor = null;

  private String vendorString = null;


  public Long getAssignedReserved() {
    return assignedReserved;
  }

  public void setAssignedReserved(Long assignedReserved) {
    this.assignedReserved = assignedReserved;
  }


  public Integer getBorrowInterval() {
    return borrowInterval;
  }

  public void setBorrowInterval(Integer borrowInterval) {
    this.borrowInterval = borrowInterval;
  }


  /**
   * Boolean accessors use the get prefix, which JavaBeans introspection accepts for primitive
   * boolean properties just as it accepts is.
   */
  public boolean getConcurrent() {
    return concurrent;
  }

  public void setConcurrent(boolean concurrent) {
    this.concurrent = concurrent;
  }


  public String getEntitlementExpiration() {
    return entitlementExpiration;
  }

  public void setEntitlementExpiration(String entitlementExpiration) {
    this.entitlementExpiration = entitlementExpiration;
  }


  public String getExpiry() {
    return expiry;
  }

  public void setExpiry(String expiry) {
    this.expiry = expiry;
  }


  public Long getFeatureCount() {
    return featureCount;
  }

  public void setFeatureCount(Long featureCount) {
    this.featureCount = featureCount;
  }


  public String getFeatureId() {
    return featureId;
  }

  public void setFeatureId(String featureId) {
    this.featureId = featureId;
  }


  public FeatureKindEnum getFeatureKind() {
    return featureKind;
  }

  public void setFeatureKind(FeatureKindEnum featureKind) {
    this.featureKind = featureKind;
  }


  public String getFeatureName() {
    return featureName;
  }

  public void setFeatureName(String featureName) {
    this.featureName = featureName;
  }


  public String getFeatureVersion() {
    return featureVersion;
  }

  public void setFeatureVersion(String featureVersion) {
    this.featureVersion = featureVersion;
  }


  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }


  /**
   * Returns the stored ServerInstance reference, which several Features objects may share.
   */
  public ServerInstance getInstance() {
    return instance;
  }

  public void setInstance(ServerInstance instance) {
    this.instance = instance;
  }


  public String getIssued() {
    return issued;
  }

  public void setIssued(String issued) {
    this.issued = issued;
  }


  public String getIssuer() {
    return issuer;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }


  public boolean getMetered() {
    return metered;
  }

  public void setMetered(boolean metered) {
    this.metered = metered;
  }


  public boolean getMeteredReusable() {
    return meteredReusable;
  }

  public void setMeteredReusable(boolean meteredReusable) {
    this.meteredReusable = meteredReusable;
  }


  public Integer getMeteredUndoInterval() {
    return meteredUndoInterval;
  }

  public void setMeteredUndoInterval(Integer meteredUndoInterval) {
    this.meteredUndoInterval = meteredUndoInterval;
  }


  public String getNotice() {
    return notice;
  }

  public void setNotice(String notice) {
    this.notice = notice;
  }


  public Long getOverdraftCount() {
    return overdraftCount;
  }

  public void setOverdraftCount(Long overdraftCount) {
    this.overdraftCount = overdraftCount;
  }


  public Long getOverdraftUsedCount() {
    return overdraftUsedCount;
  }

  public void setOverdraftUsedCount(Long overdraftUsedCount) {
    this.overdraftUsedCount = overdraftUsedCount;
  }


  public String getReceivedTime() {
    return receivedTime;
  }

  public void setReceivedTime(String receivedTime) {
    this.receivedTime = receivedTime;
  }


  public Integer getRenewInterval() {
    return renewInterval;
  }

  public void setRenewInterval(Integer renewInterval) {
    this.renewInterval = renewInterval;
  }


  public Long getReserved() {
    return reserved;
  }

  public void setReserved(Long reserved) {
    this.reserved = reserved;
  }


  public Object getSelectorsDictionary() {
    return selectorsDictionary;
  }

  public void setSelectorsDictionary(Object selectorsDictionary) {
    this.selectorsDictionary = selectorsDictionary;
  }


  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }


  public Long getSharedUsed() {
    return sharedUsed;
  }

  public void setSharedUsed(Long sharedUsed) {
    this.sharedUsed = sharedUsed;
  }


  /**
   * Returns the stored list itself, so changes made through the result alter this object's slices.
   */
  public List<FeatureSlice> getSlices() {
    return slices;
  }

  /**
   * Keeps the caller's list reference without copying, so later edits to that list show up here.
   */
  public void setSlices(List<FeatureSlice> slices) {
    this.slices = slices;
  }


  public String getStarts() {
    return starts;
  }

  public void setStarts(String starts) {
    this.starts = starts;
  }


  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }


  public Long getUnassignedReserved() {
    return unassignedReserved;
  }

  public void setUnassignedReserved(Long unassignedReserved) {
    this.unassignedReserved = unassignedReserved;
  }


  public boolean getUncappedOverdraft() {
    return uncappedOverdraft;
  }

  public void setUncappedOverdraft(boolean uncappedOverdraft) {
    this.uncappedOverdraft = uncappedOverdraft;
  }


  public boolean getUncounted() {
    return uncounted;
  }

  public void setUncounted(boolean uncounted) {
    this.uncounted = uncounted;
  }


  public Long getUsed() {
    return used;
  }

  public void setUsed(Long used) {
    this.used = used;
  }


  public String getVendor() {
    return vendor;
  }

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }


  public String getVendorString() {
    return vendorString;
  }

  public void setVendorString(String vendorString) {
    this.vendorString = vendorString;
  }

}
