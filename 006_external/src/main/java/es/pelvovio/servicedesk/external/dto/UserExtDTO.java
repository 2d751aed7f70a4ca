package es.pelvovio.servicedesk.external.dto;

/**
 * Usuario del service desk tal como se entrega a las clases externas.
 */
public class UserExtDTO {

	private String userId;
	private String mail;
	private String name;
	private String surnames;

	public UserExtDTO(String userId, String mail, String name, String surnames) {
		this.userId = userId;
		this.mail = mail;
		this.name = name;
		this.surnames = surnames;
	}

	public String getUserId() {
		return userId;
	}

	public String getMail() {
		return mail;
	}

	public String getName() {
		return name;
	}

	public String getSurnames() {
		return surnames;
	}
}
