package es.pelvovio.servicedesk.external.dto;

/**
 * Comentario técnico que una clase externa añade a una incidencia.
 */
public class TechnicalCommentExtDTO {

	private Long incidentId;
	private String comment;

	public TechnicalCommentExtDTO(Long incidentId, String comment) {
		this.incidentId = incidentId;
		this.comment = comment;
	}

	public Long getIncidentId() {
		return incidentId;
	}

	public String getComment() {
		return comment;
	}
}
