/*
 * Bean-style record of one server instance: identity strings, tenant and site names, a failover
 * role, state flags, a free-form dictionary, a raw hostUUID byte array and a set of sync and
 * update time strings. Each accessor reads or replaces exactly one private field with no checks,
 * conversion or copying, so time values are never parsed and the object holds whatever the code
 * that fills it supplied.
 */
package com.tellenix.JSONConversionTypes;

public class ServerInstance {
  private String checkoutScript = null;

  /**
   * Typed Object so that any deserialized structure fits; test its runtime type before casting.
   */
  private Object dictionary = null;

  private String enterpriseId = null;

  /**
   * Each role constant carries its own name as value, and toString returns that string through
   * String.valueOf, which only ever sees the constructor's non-null literal.
   */
  public enum FailOverRoleEnum {
    UNKNOWN_ROLE("UNKNOWN_ROLE"),
    MAIN("MAIN"),
    BACKUP("BACKUP");


  private String value;

    FailOverRoleEnum(String v) {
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
   * Starts null, which is distinct from UNKNOWN_ROLE, so readers must handle both an unset role
   * and an explicit unknown one.
   */
  private FailOverRoleEnum failOverRole = null;

  /**
   * Raw bytes with no stated length, null until set.
   */
  private byte[] hostUUID = null;

  /**
   * The Long id starts null; unbox it only after a null check to avoid NullPointerException.
   */
  private Long id = null;

  private String identityName = null;

  /**
   * The several sync, drop and update times are independent strings; nothing orders them or checks
   * that one follows another.
   */
  private String lastBackOfficeSyncSessionTime = null;

  private String lastClientDropTime = null;

  private String lastServerSyncSessionTime = null;

  private String lastServerToServerSyncTime = null;

  private String lastSyncTime = null;

  private Hostid lastUpdateHostid = null;

  private String lastUpdateTime = null;

  private String maintenanceEndTime = null;

  /**
   * pendingDeletion, ready and suspended are primitive and default to false, so an absent value
   * reads the same as an explicit false, and nothing prevents all three from being true at once.
   */
  private boolean pendingDeletion = false;

  private String publisherName = null;

  private boolean ready = false;

  private String requestId = null;

  /**
   * serverInstanceId is a String kept separate from the numeric id, and the class never derives
   * one from the other.
   */
  private String serverInstanceId = null;

  private String siteName = null;

  private boolean suspended = false;

  private String syncStartTime = null;

  private String tenantId = null;

  /**
   * Defaults to false and is only stored; the class itself never consults it.
   */
  private boolean useNumericFeatureVersionStyle = false;


  public String getCheckoutScript() {
    return checkoutScript;
  }

  public void setCheckoutScript(String checkoutScript) {
    this.checkoutScript = checkoutScript;
  }


  public Object getDictionary() {
    return dictionary;
  }

  public void setDictionary(Object dictionary) {
    this.dictionary = dictionary;
  }


  public String getEnterpriseId() {
    return enterpriseId;
  }

  public void setEnterpriseId(String enterpriseId) {
    this.enterpriseId = enterpriseId;
  }


  public FailOverRoleEnum getFailOverRole() {
    return failOverRole;
  }

  public void setFailOverRole(FailOverRoleEnum failOverRole) {
    this.failOverRole = failOverRole;
  }


  /**
   * Returns the internal array itself, so writes into the result change this instance's hostUUID.
   */
  public byte[] getHostUUID() {
    return hostUUID;
  }

  /**
   * Stores the caller's array without copying, so later writes to that array change this instance.
   */
  public void setHostUUID(byte[] hostUUID) {
    this.hostUUID = hostUUID;
  }


  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }


  public String getIdentityName() {
    return identityName;
  }

  public void setIdentityName(String identityName) {
    this.identityName = identityName;
  }


  public String getLastBackOfficeSyncSessionTime() {
    return lastBackOfficeSyncSessionTime;
  }

  public void setLastBackOfficeSyncSessionTime(String lastBackOfficeSyncSessionTime) {
    this.lastBackOfficeSyncSessionTime = lastBackOfficeSyncSessionTime;
  }


  public String getLastClientDropTime() {
    return lastClientDropTime;
  }

  public void setLastClientDropTime(String lastClientDropTime) {
    this.lastClientDropTime = lastClientDropTime;
  }


  public String getLastServerSyncSessionTime() {
    return lastServerSyncSessionTime;
  }

  public void setLastServerSyncSessionTime(String lastServerSyncSessionTime) {
    this.lastServerSyncSessionTime = lastServerSyncSessionTime;
  }


  public String getLastServerToServerSyncTime() {
    return lastServerToServerSyncTime;
  }

  public void setLastServerToServerSyncTime(String lastServerToServerSyncTime) {
    this.lastServerToServerSyncTime = lastServerToServerSyncTime;
  }


  public String getLastSyncTime() {
    return lastSyncTime;
  }

  public void setLastSyncTime(String lastSyncTime) {
    this.lastSyncTime = lastSyncTime;
  }


  public Hostid getLastUpdateHostid() {
    return lastUpdateHostid;
  }

  public void setLastUpdateHostid(Hostid lastUpdateHostid) {
    this.lastUpdateHostid = lastUpdateHostid;
  }


  public String getLastUpdateTime() {
    return lastUpdateTime;
  }

  public void setLastUpdateTime(String lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }


  public String getMaintenanceEndTime() {
    return maintenanceEndTime;
  }

  public void setMaintenanceEndTime(String maintenanceEndTime) {
    this.maintenanceEndTime = maintenanceEndTime;
  }


  /**
   * Uses the get prefix for a boolean, which JavaBeans introspection accepts just as it accepts
   * is.
   */
  public boolean getPendingDeletion() {
    return pendingDeletion;
  }

  public void setPendingDeletion(boolean pendingDeletion) {
    this.pendingDeletion = pendingDeletion;
  }


  public String getPublisherName() {
    return publisherName;
  }

  public void setPublisherName(String publisherName) {
    this.publisherName = publisherName;
  }


  public boolean getReady() {
    return ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }


  public String getRequestId() {
    return requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }


  public String getServerInstanceId() {
    return serverInstanceId;
  }

  public void setServerInstanceId(String serverInstanceId) {
    this.serverInstanceId = serverInstanceId;
  }


  public String getSiteName() {
    return siteName;
  }

  public void setSiteName(String siteName) {
    this.siteName = siteName;
  }


  public boolean getSuspended() {
    return suspended;
  }

  public void setSuspended(boolean suspended) {
    this.suspended = suspended;
  }


  public String getSyncStartTime() {
    return syncStartTime;
  }

  public void setSyncStartTime(String syncStartTime) {
    this.syncStartTime = syncStartTime;
  }


  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }


  public boolean getUseNumericFeatureVersionStyle() {
    return useNumericFeatureVersionStyle;
  }

  public void setUseNumericFeatureVersionStyle(boolean useNumericFeatureVersionStyle) {
    this.useNumericFeatureVersionStyle = useNumericFeatureVersionStyle;
  }

}
