// Stand-in for the Umeng social SDK's SocializeEntity (com.umeng.socialize.bean): the service's descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
