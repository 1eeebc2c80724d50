/*
 * Holds one user row as read from the Usuarios table: its id, name, active flag and the time it
 * was last stamped, given in milliseconds since the epoch.
 */
package es.torsania.managerwechat.users;

public class User {

	private int userId;
	private String name;
	private boolean active;
	private long date;
	
	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setDate(long date) {
		this.date = date;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}
	
	
	public long getDate() {
		return date;
	}
		
}
