package com.tellenix.translation;

/**
 *    Defines the MIME types used within communication with the 
 *  FNO Capability endpoints.
 */
interface MimeConstants 
{
  /**
   *  MIME type for use in responses from offline_capability_request
   */
  public static final String MIME_CAPA_RESPONSE = 
    "application/vnd.flexera.fne.capability.response" ;
  
  /**
   *  MIME type for capability request data
   */
  public static final String MIME_CAPA_REQUEST = 
    "application/vnd.flexera.fne.capability.request" ;

  /**
   *  MIME type for use in communication to the offline_activation_request
   *  endpoint
   */
  public static final String MIME_SYNC_DATA = 
    "application/vnd.flexera.fne.sync.data" ;

  /**
   *  MIME type for error responses from the Capability endpoints.
   */
  public static final String MIME_CAPA_ERROR = 
    "application/vnd.flexera.fne.capability.error" ;
}
