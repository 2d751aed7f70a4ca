/*
 * Nothing here reads or writes the database: posiblesTransiciones always returns an empty list,
 * crearGrupo and borrarGrupo always return true, envioDocumentoPortaFirma returns an empty string
 * and ignores bufferStr and listaFicheros, and CALLS keeps growing until Runner.reset clears it.
 */
package stubs;

import es.pelvovio.servicedesk.external.dto.FileExtDTO;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.interfaces.IClassesExternalService;
import es.pelvovio.servicedesk.external.interfaces.INotificationExternalService;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's two services: each call is printed and recorded as one line in CALLS;
 * no call changes anything.
 */
public class HostServices implements IClassesExternalService, INotificationExternalService {

	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private static void call(String line) {
		CALLS.add(line);
		System.out.println("[host] " + line);
	}

	public List<String> posiblesTransiciones(Long incidentId, String stateEvent) {
		call("posiblesTransiciones " + incidentId + " " + stateEvent);
		return new ArrayList<String>();
	}

	public void addElementToList(Long incidentId, String listName, ItemDataTaskField item) {
		call("addElementToList " + incidentId + " " + listName + " " + item.getName());
	}

	public void removeElementFromList(Long incidentId, String listName, String toRemoveCode) {
		call("removeElementFromList " + incidentId + " " + listName + " " + toRemoveCode);
	}

	public void crearFiltro(Long incidentId, String filtro, String codFiltro) {
		call("crearFiltro " + incidentId + " " + filtro + " " + codFiltro);
	}

	public Boolean crearGrupo(String groupName, String description) {
		call("crearGrupo " + groupName + " " + description);
		return true;
	}

	public Boolean borrarGrupo(String groupName) {
		call("borrarGrupo " + groupName);
		return true;
	}

	public void anadirUsuarioAGrupo(String groupName, String usuario) {
		call("anadirUsuarioAGrupo " + groupName + " " + usuario);
	}

	public void borrarUsuarioDeGrupo(String groupName, String usuario) {
		call("borrarUsuarioDeGrupo " + groupName + " " + usuario);
	}

	public String envioDocumentoPortaFirma(String name, String description, String bufferStr, List<FileExtDTO> listaFicheros) {
		call("envioDocumentoPortaFirma " + name + " " + description);
		return "";
	}

	public void anadirComentario(TechnicalCommentExtDTO comment) {
		call("anadirComentario " + comment.getIncidentId() + " " + comment.getComment());
	}

	public void sendNotification(List<String> to, String subject, String text) {
		call("sendNotification " + to + " " + subject + " | " + text);
	}
}
