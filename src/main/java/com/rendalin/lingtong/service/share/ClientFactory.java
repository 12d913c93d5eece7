/*
 * Builds a new FileClient on each createClient call from three settings: offline, LAN mode and
 * host. The no-argument constructor leaves the factory offline, and the two-argument one clears
 * offline.
 */
package com.rendalin.lingtong.service.share;

public class ClientFactory {
	
	private boolean offline = true;
	private boolean lanMode = false;
	private String host = null;
	
	public ClientFactory()
	{
		
	}
	
	public ClientFactory(boolean mode, String ip)
	{
		this.setLanMode(mode);
		this.setHost(ip);
		this.setOffline(false);
	}
	
	/**
	 * Offline takes precedence over LAN mode. LAN mode yields an FTP client and needs a host;
	 * otherwise a P2P client is returned.
	 */
	public FileClient createClient() {
		if (this.isOffline()) {
			return new OfflineFileClient();
		} else if (this.isLanMode()) {
			if (this.host == null) {
				throw new IllegalStateException("in lan mode, ip is null");
			}
			return new FtpFileClient(this.host);
		} else {
			return new P2pFileClient();
		} 
	}
	
	public void setLanMode(boolean mode) {
		this.lanMode = mode;
	}
	
	public boolean isLanMode() {
		return this.lanMode;
	}
	
	public void setHost(String ip) {
		this.host = ip;
	}
	
	public String getHost() {
		return this.host;
	}
	
	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
}
