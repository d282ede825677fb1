/*
 * Holds a host identifier for Jackson binding, with a type/value pair and a separate
 * hostidType/hostidValue pair, each read and written under the JSON name on its annotation. Null
 * fields are left out on output, and the rest appear in the listed property order.
 */
package com.tellenix.translation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * {"type":"INTERNETHOSTID","value":"host.example"}
 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonPropertyOrder({
	"type",
	"value",
	"hostidValue",
	"hostidType"
	})
	public class Hostid {
		
		@JsonProperty("type")
		private String type;
		@JsonProperty("value")
		private String value;
		
		// Bound independently of type and value; nothing here copies one pair into the other.
		@JsonProperty("hostidValue")
		private String hostidValue;
		@JsonProperty("hostidType")
		private String hostidType;
		
		
		@JsonProperty("hostidValue")
		public String getHostidValue() {
			return hostidValue;
		}
		@JsonProperty("hostidValue")
		public void setHostidValue(String hostidValue) {
			this.hostidValue = hostidValue;
		}
		@JsonProperty("hostidType")
		public String getHostidType() {
			return hostidType;
		}
		@JsonProperty("hostidType")
		public void setHostidType(String hostidType) {
			this.hostidType = hostidType;
		}
		
		@JsonProperty("type")
		public String getType() {
			return type;
		}
		@JsonProperty("type")
		public void setType(String type) {
			this.type = type;
		}
		@JsonProperty("value")
		public String getValue() {
			return value;
		}
		@JsonProperty("value")
		public void setValue(String value) {
			this.value = value;
		}
	}
