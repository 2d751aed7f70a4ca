package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.dto.UserExtDTO;
import es.pelvovio.servicedesk.external.interfaces.IClassesExternalService;
import es.pelvovio.servicedesk.external.interfaces.INotificationExternalService;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Clase abstracta para obtener los parametros de una tarea externa La logica de
 * obtencion de parametros debe estar en las clases heredadas
 * 
 * 
 */
public abstract class DataTaskExternal {

	/**
	 * Plain holders filled through the setters; nothing in this class assigns them, so each stays
	 * null until set, except incidentParams.
	 */
	protected Long incidentId;
	// idNAOS contiene el idParte actual
	protected String idNAOS;
	protected String outputText;
	/**
	 * Starts as an empty list, and the constructor assigns a fresh empty list again, so a new
	 * instance never holds null here.
	 */
	protected List<DataTaskField> incidentParams=new ArrayList<DataTaskField>();
	/**
	 * versionService is a code/name pair and serviceVersion a plain string; setting one never
	 * updates the other.
	 */
	protected ExternalBaseClass versionService;
	protected String serviceVersion;
	protected String serviceName;
	protected String subject;
	protected String contactPhone;
	protected String contactEmail;
	protected UserExtDTO createdUser;
	protected UserExtDTO contactUser;
	protected UserExtDTO assignedUser;
	/**
	 * Not initialised, so it stays null until setAffectedUsers is called; no empty-list default
	 * applies.
	 */
	protected List<UserExtDTO> affectedUsers;
	/**
	 * Dates are stored by reference; a caller changing the Date object afterwards changes what
	 * this task holds.
	 */
	protected Date creationDate;
	protected Date lastUpdateDate;

	/**
	 * Classification values as code/name pairs; each is set on its own and may be null.
	 */
	protected ExternalBaseClass organization;
	protected ExternalBaseClass center;
	protected ExternalBaseClass quarter;
	protected ExternalBaseClass phase;
	protected ExternalBaseClass priority;
	protected ExternalBaseClass urgency;
	protected ExternalBaseClass impact;

	/**
	 * Collaborators injected through their setters; subclasses cannot use them before that, as
	 * this class never assigns them.
	 */
	protected INotificationExternalService iNotificationExternalService;
	protected IClassesExternalService iClassesExternalService;

	public DataTaskExternal() {
		this.incidentParams = new ArrayList<DataTaskField> ();
	}

	/**
	 * Keeps the caller's list, not a copy: fields added through either reference are seen by both.
	 * Passing null makes getIncidentParams return null.
	 */
	public void setIncidentParams(List<DataTaskField> globalIncidentParams) {
		this.incidentParams = globalIncidentParams;
	}

	/**
	 * Obtiene parametros con los parametros del servicio pedido
	 * 
	 * @return
	 */
	public abstract List<DataTaskField> getParameters(String serviceCodeId);

	/**
	 * Guarda la información de la tarea en el sistema externo.
	 * 
	 * @param incidentParams
	 * @return
	 */
	public abstract boolean saveTask(String serviceCodeId, List<DataTaskField> incidentParams);

	/**
	 * Este método se ejecutará antes de comenzar a guardar la información
	 * obtenida del formulario en la base de datos de la aplicación. Una
	 * excepción provocará que se cancele el guardado del fomulario.
	 * 
	 * @param serviceCodeId
	 *            identificador del tipo de servicio
	 * @return True si puede generar un id de tarea externa, false si no puede.
	 */
	public abstract boolean preTransaction(String serviceCodeId);

	/**
	 * Este método se ejecutará despues de guardar la informacion obtenida del
	 * formulario en la base de datos de la aplicación. Este método borrará los
	 * datos que no sean necesarios almacenados en el sistemas externo.
	 * 
	 * @see <i>es.pelvovio.servicedesk.services.backend.notifier.
	 * NewIncidentNotifier</i>
	 * @see <i>es.pelvovio.servicedesk.configuration.ClassesManager</i>
	 * @param serviceCodeId
	 *            identificador del tipo de servicio
	 */
	public abstract void postTransaction(String serviceCodeId);

	// Getters y setters

	public final IClassesExternalService getIClassesExternalService() {
		return iClassesExternalService;
	}

	public final void setIClassesExternalService(
			IClassesExternalService classesExternalService) {
		this.iClassesExternalService = classesExternalService;
	}

	public final INotificationExternalService getINotificationExternalService() {
		return iNotificationExternalService;
	}

	public final void setINotificationExternalService(
			INotificationExternalService notificationExternalService) {
		this.iNotificationExternalService = notificationExternalService;
	}

	/**
	 * Returns the live list; adding to it changes this task's parameters directly.
	 */
	public final List<DataTaskField> getIncidentParams() {
		return incidentParams;
	}

	public final Long getIncidentId() {
		return incidentId;
	}

	public final void setIncidentId(Long incidentId) {
		this.incidentId = incidentId;
	}

	public final String getIdNAOS() {
		return idNAOS;
	}

	public final void setIdNAOS(String idNAOS) {
		this.idNAOS = idNAOS;
	}

	public final String getOutputText() {
		return outputText;
	}

	public final void setOutputText(String outputText) {
		this.outputText = outputText;
	}

	public final String getServiceName() {
		return serviceName;
	}

	public final void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getContactPhone() {
		return contactPhone;
	}

	public final void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public final String getContactEmail() {
		return contactEmail;
	}

	public final void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public final UserExtDTO getCreatedUser() {
		return createdUser;
	}

	public final void setCreatedUser(UserExtDTO createdUser) {
		this.createdUser = createdUser;
	}

	public final UserExtDTO getContactUser() {
		return contactUser;
	}

	public final void setContactUser(UserExtDTO contactUser) {
		this.contactUser = contactUser;
	}

	public final UserExtDTO getAssignedUser() {
		return assignedUser;
	}

	public final void setAssignedUser(UserExtDTO assignedUser) {
		this.assignedUser = assignedUser;
	}

	public final List<UserExtDTO> getAffectedUsers() {
		return affectedUsers;
	}

	public final void setAffectedUsers(List<UserExtDTO> affectedUsers) {
		this.affectedUsers = affectedUsers;
	}

	public final Date getCreationDate() {
		return creationDate;
	}

	public final void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public final ExternalBaseClass getOrganization() {
		return organization;
	}

	public final void setOrganization(ExternalBaseClass organization) {
		this.organization = organization;
	}

	/**
	 * Unlike most accessors here, this pair is not final, so a subclass may override it; the same
	 * holds for center, lastUpdateDate and serviceVersion.
	 */
	public ExternalBaseClass getVersionService() {
		return versionService;
	}

	public void setVersionService(ExternalBaseClass versionService) {
		this.versionService = versionService;
	}

	public ExternalBaseClass getCenter() {
		return center;
	}

	public void setCenter(ExternalBaseClass center) {
		this.center = center;
	}

	public final ExternalBaseClass getQuarter() {
		return quarter;
	}

	public final void setQuarter(ExternalBaseClass quarter) {
		this.quarter = quarter;
	}

	public final ExternalBaseClass getPhase() {
		return phase;
	}

	public final void setPhase(ExternalBaseClass phase) {
		this.phase = phase;
	}

	public final ExternalBaseClass getPriority() {
		return priority;
	}

	public final void setPriority(ExternalBaseClass priority) {
		this.priority = priority;
	}

	public final ExternalBaseClass getUrgency() {
		return urgency;
	}

	public final void setUrgency(ExternalBaseClass urgency) {
		this.urgency = urgency;
	}

	public final ExternalBaseClass getImpact() {
		return impact;
	}

	public final void setImpact(ExternalBaseClass impact) {
		this.impact = impact;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

}
