/*
 * Declares the operations the incident code calls on an external class service: list transitions
 * for an incident, add or remove list items and create filters keyed by incident id, manage groups
 * and their users by name, send a document with attached files, and add a technical comment. Every
 * method declares ExternalClassServiceException, so callers must handle or propagate it.
 */
package es.pelvovio.servicedesk.external.interfaces;

import es.pelvovio.servicedesk.external.dto.FileExtDTO;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.util.List;

/**
 * ClassesExternalService
 * 
 */
public interface IClassesExternalService {

	public abstract List<String> posiblesTransiciones(Long incidentId,
			String stateEvent) throws ExternalClassServiceException;

	public abstract void addElementToList(Long incidentId, String listName,
			ItemDataTaskField item) throws ExternalClassServiceException;

	public abstract void removeElementFromList(Long incidentId, String listName,
			String toRemoveCode) throws ExternalClassServiceException;
	
	public abstract void crearFiltro(Long incidentId, String filtro,
			String codFiltro) throws ExternalClassServiceException;

	/**
	 * Group creation and deletion report their outcome as a Boolean object, so a caller unboxing
	 * it must also allow for null besides the declared exception.
	 */
	public abstract Boolean crearGrupo(String groupName, String description)
			throws ExternalClassServiceException;

	public abstract Boolean borrarGrupo(String groupName)
			throws ExternalClassServiceException;

	public abstract void anadirUsuarioAGrupo(String groupName, String usuario)
			throws ExternalClassServiceException;

	public abstract void borrarUsuarioDeGrupo(String groupName, String usuario)
			throws ExternalClassServiceException;

	/**
	 * Takes a name, a description, a buffer held as a string and a list of files, and returns a
	 * String result.
	 */
	public abstract String envioDocumentoPortaFirma(String name,
			String description, String bufferStr,
			List<FileExtDTO> listaFicheros)
			throws ExternalClassServiceException;

	public abstract void anadirComentario(TechnicalCommentExtDTO comment) throws ExternalClassServiceException;

}
