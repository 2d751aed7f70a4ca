/*
 * Decides whether an incident is to be filtered to a phase and group and, if so, applies that
 * through the inherited external service. Filtrado runs the Metodos lookups in a fixed order: the
 * version, then the match pattern built from the incident fields and the transition, then a check
 * that exactly one stored value matches, and finally the phase, group and their descriptions read
 * from that value.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DataTaskExternalPlus extends DataTaskExternal {

	protected static Log log = LogFactory.getLog(DataTaskExternalPlus.class);

	/**
	 * TRANSICION is used for a criterion column of that name when the incident has no field so
	 * named.
	 */
	protected final void Filtrado(String TRANSICION) {

		
		Boolean Filtrar = false;
		String Procedimiento = "";
	
		// Obtengo el procedimiento de la incidencia (Version)
		Procedimiento= Metodos.LeeVersion(incidentId);
		log.info("[Tique]: "+incidentId+" - [Metodo]: LeeVersion - [Version]: "+Procedimiento);
		String Cadena="";
		// CREA CADENA A COMPARAR ------------------------------------------
		Cadena = Metodos.CreaCadena(incidentId, Procedimiento, TRANSICION,incidentParams);			
		
		// SI CRITERIO ENCONTRADO, APLICA FILTRADO -------------------------
		Filtrar = Metodos.VerificaFiltro(incidentId, Procedimiento, Cadena);
		if (Filtrar) {
			String Fase = "";
			String Grupo = "";
			String DescripcionGrupo="";
			String DescripcionFase="";
			//OBTENGO GRUPO Y FASE A APLICAR (FILTRO)-------------------------------
			Fase = Metodos.BuscaDato(Procedimiento, Cadena, "FASE");
			log.info("[Tique]: "+incidentId+" - [Metodo]: ConsultarValores - [Version]: "+Procedimiento+" - [Valor Filtro Aplicar - FASE]: "+Fase);
			Grupo = Metodos.BuscaDato(Procedimiento, Cadena, "GRUPO"); 
			log.info("[Tique]: "+incidentId+" - [Metodo]: ConsultarValores - [Version]: "+Procedimiento+" - [Valor Filtro Aplicar - GRUPO]: "+Grupo);
			//OBTENGO DESCRIPCION DE FASE Y GRUPO/USUARIO
			DescripcionFase= Metodos.BuscaDato(Procedimiento, Cadena, "DESCRIPCIONFASE");
			DescripcionGrupo = Metodos.BuscaDato(Procedimiento, Cadena, "DESCRIPCIONGRUPO"); 
		
			// APLICO FILTROS (FASE Y GRUPO)--------------------------------------------------------------
			if ((Fase != null) && (Grupo != null)) {
				//APLICAR FASE/GRUPO
				
				try {
					iClassesExternalService.crearFiltro(incidentId,Grupo,Fase);
					log.info("[Tique]: "+incidentId+" - [Metodo]: AplicaFiltro - [Version]: "+Procedimiento+" - [Aplicacion Filtro - FASE]: "+Fase+" - [Aplicacion Filtro  - GRUPO]: "+Grupo);
					String Texto_Comentario="Aplicado Filtro (FASE / GRUPO): "+DescripcionFase+" / "+DescripcionGrupo;
					log.info("[Tique]: "+incidentId+" - [Metodo]: InsertaComentario - [Version]: "+Procedimiento+" - [Comentario] : "+Texto_Comentario +" - [Mensaje]: Comentario insertado");

				} catch (ExternalClassServiceException e) {
					log.info("[Tique]: "+incidentId+" - [Metodo]: AplicaFiltro - [Version]: "+Procedimiento+" - [Error Aplicacion Filtro - FASE]: "+Fase+" - [Error Aplicacion Filtro  - GRUPO]: "+Grupo);				
				}
			} else {
				//NO APLICAR FASE/GRUPO
				log.info("[Tique]: "+incidentId+" - [Metodo]: AplicaFiltro - [Version]: "+Procedimiento+" - [Error Aplicacion Filtro - FASE]: "+Fase+" - [Error Aplicacion Filtro  - GRUPO]: "+Grupo);
			}
		}
				
	}
}
