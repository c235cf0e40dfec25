/*
 * Holds a host's name, operating system name and version, with checks that compare the OS name
 * case-insensitively against fixed names.
 */
package any.any;

public class Host {
	private String hostName;
	private String osName;
	private String osVersion;
	
	public Host(String aHostName,String anOsName,String anOsVersion) {
		this.hostName=aHostName;
		this.osName=anOsName;
		this.osVersion=anOsVersion;
	}
	
	public String getHostName() {
		return this.hostName;
	}
	
	public String getOsName() {
		return this.osName;
	}
	
	public String getOsVersion() {
		return this.osVersion;
	}
	
	public boolean isLinux() {
		// Lowercasing first makes both Linux and LINUX match, as in the checks below.
		return this.osName.toLowerCase().equals("linux");
	}
	
	public boolean isAix() {
		return this.osName.toLowerCase().equals("aix");
	}
	
	public boolean isSunOS() {
		return this.osName.toLowerCase().equals("sunos");
	}
	
	public boolean isHpUx() {
		return this.osName.toLowerCase().equals("hp-ux");
	}
	
}
