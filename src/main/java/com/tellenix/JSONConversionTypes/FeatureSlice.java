/*
 * Bean-style record of one slice of a feature: nullable Long counts, links to a features record
 * and a partition record, orphaned and uncounted flags, and a StatusEnum. Every accessor just
 * reads or replaces its private field, with no validation or derived values, so keeping status
 * consistent with the counts is left to whoever fills the object.
 */
package com.tellenix.JSONConversionTypes;

public class FeatureSlice {
  private Long computedCount = null;

  private Features features = null;

  private boolean orphaned = false;

  private Features partition = null;

  private String requested = null;

  private Long slice = null;

  /**
   * Each constant carries a string equal to its own name, and toString returns that string.
   */
  public enum StatusEnum {
    NORMAL("NORMAL"),
    OVER_ALLOCATED("OVER_ALLOCATED"),
    UNDER_ALLOCATED("UNDER_ALLOCATED");


  private final String value;

    StatusEnum(String v) {
      value = v;
    }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}

  private StatusEnum status = null;

  private boolean uncounted = false;

  private Long used = null;


  public Long getComputedCount() {
    return computedCount;
  }

  public void setComputedCount(Long computedCount) {
    this.computedCount = computedCount;
  }


  /**
   * The pair is named getFeature/setFeature although the field is features, so JavaBeans
   * introspection reports a property called feature.
   */
  public Features getFeature() {
    return features;
  }

  public void setFeature(Features features) {
    this.features = features;
  }


  public boolean getOrphaned() {
    return orphaned;
  }

  public void setOrphaned(boolean orphaned) {
    this.orphaned = orphaned;
  }


  public Features getPartition() {
    return partition;
  }

  public void setPartition(Features partition) {
    this.partition = partition;
  }


  public String getRequested() {
    return requested;
  }

  public void setRequested(String requested) {
    this.requested = requested;
  }


  public Long getSlice() {
    return slice;
  }

  public void setSlice(Long slice) {
    this.slice = slice;
  }


  public StatusEnum getStatus() {
    return status;
  }

  public void setStatus(StatusEnum status) {
    this.status = status;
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

}
