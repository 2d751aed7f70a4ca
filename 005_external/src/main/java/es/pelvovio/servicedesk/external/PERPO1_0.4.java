package es.pelvovio.servicedesk.external;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pre-transition hook: for some transitions it syncs the incident with a ticket in HGP (Redmine),
 * then checks the required incident fields for the transition name given.
 */
public class PERPO1_0 extends DataTaskExternalPlus {

	private static Log log = LogFactory.getLog(PERPO1_0.class);

	PropiedadesPortales props = null;

	/**
	 * Returns whether the transition may go ahead. RESULTADO starts true and each failed step or
	 * check sets it false, so every block runs and more than one can fail.
	 */
	public boolean preTransaction(String transicion) {

		log.info(
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " +transicion);
		Boolean RESULTADO = true;
		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());
		// Stays "" when no field is named Encomienda. "" is not "NULO", so the HGP sync below
		// still runs when the field is missing. It is skipped only for a null value or a literal
		// value of "NULO" in any case.
		String ENCOMIENDA = "";
		//recuperar Encomienda
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Encomienda")) {
					if (d.getValue() == null) {
						ENCOMIENDA = "NULO";						
					} else {
						ENCOMIENDA = (String) d.getValue();
					}
			}
			}
		// Sincronización con HGP (Redmine) si la transición lo requiere y hay encomienda
		if ((transicion.contains("F1FU") || transicion.contains("FVFU")) && !ENCOMIENDA.equalsIgnoreCase("NULO")) {	
			// Transition names are matched with case-sensitive contains() here, so "F1FU" anywhere
			// in the name triggers the sync.
			Long idHGP = 0L;
			props = ConfiguracionPortales.getPropiedades();
			// Si el tique ya existe en Redmine, se comprueba su estado:
			// si está finalizado o cancelado, se crea un tique nuevo
			// si está ejecutado, se reabre el tique en Redmine
			// en otro caso, se añade un comentario y se sigue trabajando sobre el mismo tique
			// Si no existe, se procede a la creación del tique en Redmine asociado al tique
			
			Date fechaActual = new Date();
			// The pattern has only numeric fields, so the locale does not change the output, which
			// is zero-padded year-month-day digits.
			SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd",
					new Locale("es_ES"));
			String fecha = formateador.format(fechaActual);

			// Recuperamos el beneficiario
			String beneficiario = organization.getName();
			log.info("Beneficiario:"+beneficiario);
			
			// Two names are rewritten to the spelling HGP uses. The names in the long list are
			// kept exactly as they came, and any other organization is sent as an empty
			// beneficiary.
			if (beneficiario.equalsIgnoreCase("CPREL")) {
				beneficiario = "CPREAL";
			} else if (beneficiario.equalsIgnoreCase("SANDETEL")) {
				beneficiario = "Sandetel";
			} else if (beneficiario.equalsIgnoreCase("CEC")
					|| beneficiario.equalsIgnoreCase("CHAP")
					|| beneficiario.equalsIgnoreCase("CEP")
					|| beneficiario.equalsIgnoreCase("CSALUD")
					|| beneficiario.equalsIgnoreCase("CIPS")
					|| beneficiario.equalsIgnoreCase("CEEC")
					|| beneficiario.equalsIgnoreCase("CFV")
					|| beneficiario.equalsIgnoreCase("CTD")
					|| beneficiario.equalsIgnoreCase("CCUL")
					|| beneficiario.equalsIgnoreCase("CJI")
					|| beneficiario.equalsIgnoreCase("CAPDER")
					|| beneficiario.equalsIgnoreCase("CMAOT")
					|| beneficiario.equalsIgnoreCase("SAE")) {
			} else {
				beneficiario = "";
			}
			String descripcion = tique.getDescription();
			String descripcionSinTags = "";// para limpiar la descrpcion
			HGP hgpUtil = new HGPImpl();
			descripcionSinTags = hgpUtil.eliminarTags(descripcion);
			
			log.info("Descripción sin tags:" + descripcionSinTags);

			// Comprobamos que el Tique existe en Redmine
			String estadoActual = "";

			Integer idHGPEntero = 0;

			ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();

			// If the lookup throws, idHGPEntero stays 0 and the code goes on to create a new
			// ticket. Because RESULTADO is already false, the creation comment is then not added.
			try {
				idHGP = hgp.ExisteTiqueHGP(getIncidentId());
				log.info("Id de HGP:" + idHGP);
				// Narrowed to int because the HGP calls take int ids. Ids must fit in int range.
				idHGPEntero = idHGP.intValue();
			} catch (Exception e) {
				RESULTADO = false;
				log.error("Error al consultar el tique HGP:" + e.toString());
				
			}

			// Zero or a negative id means the incident has no linked HGP ticket.
			if (idHGPEntero > 0) {

				// Consultamos el tique ya existente
				StringBuilder xmlRespuesta = new StringBuilder();
			
				try {
					xmlRespuesta = hgpUtil.obtenerInfoTique(
						props.getProperty("redmine.uri"),
						props.getProperty("redmine.apiAccessKey"), idHGPEntero);
				
				} catch (Exception e1) {
					RESULTADO = false;
					log.error(e1.toString());
				}
				// Obtenemos el estado del tique en Redmine
				try {
					// If the ticket info could not be read, estadoActual can stay "". Unless one
					// of the status properties is empty, that falls to the last branch, which only
					// adds a comment.
					estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta,
							"status", "id");
					log.info("Estado del tique en HGP:" + estadoActual);
				} catch (Exception e1) {
					RESULTADO = false;
					log.error(e1.toString());
				}
				StringBuilder resultado = new StringBuilder();
				// A missing status property gives null, and equalsIgnoreCase(null) is false, so
				// that branch is simply not taken.
				if (estadoActual.equalsIgnoreCase(props
						.getProperty("redmine.idStatusFinal"))
						|| estadoActual
								.equalsIgnoreCase(props
										.getProperty("redmine.idStatusCancelado"))) {
					

					// Se crea un tique nuevo
					try {
						log.info("Autor tique:"
								+ props.getProperty("redmine.idAutor"));
						// Integer.valueOf throws NumberFormatException when a numeric property is
						// missing or not a number. The outer catch then sets RESULTADO false, and
						// no ticket is created or linked.
						resultado = hgpUtil.crearTique(
								props.getProperty("redmine.uri"),
								props.getProperty("redmine.apiAccessKey"),
								Integer.valueOf(props
										.getProperty("redmine.idProyecto")),
								Integer.valueOf(props
										.getProperty("redmine.idTracker")),
								Integer.valueOf(props
										.getProperty("redmine.idStatus")),
								Integer.valueOf(props
										.getProperty("redmine.idPrioridad")),
								Integer.valueOf(props
										.getProperty("redmine.idAutor")),
								Integer.valueOf(props
										.getProperty("redmine.idAssigned")),
								subject,
								descripcionSinTags,
								fecha,
								Integer.valueOf(props
										.getProperty("redmine.idFacturacion")),
								props.getProperty("redmine.Facturacion"),
								Integer.valueOf(props
										.getProperty("redmine.idNAOS")),
								getIncidentId().intValue(), Integer
										.valueOf(props
												.getProperty("redmine.idBeneficiario")),
								beneficiario);
						// Obtenemos el ID de Redmine
						String salida = hgpUtil.ObtenerValorXml(resultado, "id",
								null);
						log.info("Tique creado en HGP" + salida);
						// The new HGP id is stored against the incident before the comment is
						// added, so the link exists even if adding the comment fails.
						String insercion = hgp.insertarIdHGP(
								Long.toString(getIncidentId()), salida);
						log.info(insercion);

					
						// The comment is added only if no earlier step, including the status
						// lookup, set RESULTADO false.
						if (RESULTADO) {
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
									getIncidentId(),
									"Se ha creado el tique en HGP: " + salida);
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (Exception e) {
								RESULTADO = false;
								log.error("Error crear tique" + e.toString());
							}
						}
					} catch (Exception e) {
						RESULTADO = false;
						log.error(e.toString());
					}
				
				} else if (estadoActual
						.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))) {
					log.info("Id de HGP a actualizar:" + idHGPEntero);

					try {
						// Reopens the ticket by moving it to redmine.idStatusEnCurso and sends
						// redmine.mensajeCambioEstado.
						resultado = hgpUtil.actualizarTique(
								props.getProperty("redmine.uri"),
								props.getProperty("redmine.apiAccessKey"),
								Integer.valueOf(props
										.getProperty("redmine.idProyecto")),
								idHGPEntero,
								Integer.valueOf(props
										.getProperty("redmine.idTracker")),
								Integer.valueOf(props
										.getProperty("redmine.idStatusEnCurso")),
								Integer.valueOf(props
										.getProperty("redmine.idPrioridad")),
								Integer.valueOf(props
										.getProperty("redmine.idAutor")),
								Integer.valueOf(props
										.getProperty("redmine.idAssigned")),
								fecha,
								Integer.valueOf(props
										.getProperty("redmine.idFacturacion")),
								props.getProperty("redmine.Facturacion"),
								props.getProperty("redmine.mensajeCambioEstado"),
								Integer.valueOf(props
										.getProperty("redmine.idNAOS")),
								getIncidentId().intValue(), Integer
										.valueOf(props
												.getProperty("redmine.idBeneficiario")),
								beneficiario);
						log.info("Tique actualizado en HGP" + idHGPEntero);
					} catch (NumberFormatException e) {
						RESULTADO = false;
						log.error(e.toString());
					} catch (Exception e) {
						RESULTADO = false;
						log.error(e.toString());
					}

					// Guardamos un comentario indicando el identificador del tique
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
							getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero);
					try {
						iClassesExternalService.anadirComentario(comentario);
					} catch (ExternalClassServiceException e) {
						RESULTADO = false;
						log.error("Error al añadir comentario" + e.toString());
					}

					

				} else {
					// solo se añade un comentario indicando que se sigue
					// trabajando en el mismo tique
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
							getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: "
									+ idHGPEntero);
					try {
						iClassesExternalService.anadirComentario(comentario);
					} catch (ExternalClassServiceException e) {
						RESULTADO = false;
						log.error("Error crear tique" + e.toString());
					}

				}

				
			} else {
				log.info("Se va a crear nuevo tique en HGP");

				// Inicializamos el Id del tique como vacio
				String salida = "";

				StringBuilder resultado = new StringBuilder();
				// El tique no existe en Redmine, se procede a crearlo
				try {
					resultado = hgpUtil.crearTique(
							props.getProperty("redmine.uri"),
							props.getProperty("redmine.apiAccessKey"),
							Integer.valueOf(props
									.getProperty("redmine.idProyecto")),
							Integer.valueOf(props
									.getProperty("redmine.idTracker")),
							Integer.valueOf(props
									.getProperty("redmine.idStatus")),
							Integer.valueOf(props
									.getProperty("redmine.idPrioridad")),
							Integer.valueOf(props
									.getProperty("redmine.idAutor")),
							Integer.valueOf(props
									.getProperty("redmine.idAssigned")),
							subject,
							descripcionSinTags,
							fecha,
							Integer.valueOf(props
									.getProperty("redmine.idFacturacion")),
							props.getProperty("redmine.Facturacion"),
							Integer.valueOf(props
									.getProperty("redmine.idNAOS")),
							getIncidentId().intValue(), Integer.valueOf(props
									.getProperty("redmine.idBeneficiario")),
							beneficiario);
					// Obtenemos el ID de Redmine
					salida = hgpUtil.ObtenerValorXml(resultado, "id",
							null);
					log.info("Tique creado en HGP" + salida);

					// Guardamos en la base de datos la relación entre el tique y
					// el tique de Redmine
					String insercionNAOS = hgp.insertarIdHGP(
							String.valueOf(getIncidentId()), salida);
					log.info(insercionNAOS);

				} catch (Exception e) {
					RESULTADO = false;
					log.error("Error crear tique" + e.toString());
				}

				 // Also false when the earlier HGP lookup failed, so a ticket created after a
				 // failed lookup gets no comment.
				 if (RESULTADO) {
					// Guardamos un comentario indicando el identificador del tique
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
							getIncidentId(), "Se ha creado el tique en HGP: " + salida);
					try {
						iClassesExternalService.anadirComentario(comentario);
					} catch (Exception e) {
						RESULTADO = false;
						log.error("Error crear tique" + e.toString());
					}
				}
				
			}

		}
		
		String TIPO = "";
		
		// Prefix match, case-sensitive. The result of comprobar() is assigned to RESULTADO rather
		// than combined with it.
		if (transicion.startsWith("IN_JPO_AB_PC")	|| transicion.startsWith("IN_JPO_AB_SS")
				|| transicion.startsWith("IN_JPO_AB_CA")|| transicion.startsWith("IN_JPO_AB_DP")) {
			
			RESULTADO = comprobar();
			
		}

		// Whole-name match, ignoring case, unlike the prefix and contains checks around it.
		if (transicion.equalsIgnoreCase("RESOLUCION")|| transicion.equalsIgnoreCase("TRAMITAR")) {

			Boolean CIERRE = false;

			// Only a field that is present with a null value blocks the transition. If the field
			// is absent, the check passes.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Motivo recategorizado") && d.getValue() == null) {
					CIERRE = true;
				}
			}

			if (CIERRE) {
				setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO = false;
			}
		}
		
		if (transicion.contains("FFFH") || transicion.contains("FFFI")|| transicion.contains("FGFK") || transicion.contains("FGFJ")) {
			Boolean CIERRE = false;
			// Same rule: only a present field with a null value blocks.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificaciónn Proveedor")&& d.getValue() == null) {
					CIERRE = true;
				}
			}
	
			if (CIERRE) {
				setOutputText("Debe marcar una opción en el campo : 'Clasificaciónn Proveedor', para poder realizar esta transición");
				RESULTADO = false;
			}
		}
		
		TIPO = "Petición";
		
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
		
			if (transicion.startsWith("SDK_WFGEN_FRESOLUCION")) {
	
				Boolean CIERRE = false;
	
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 2 Final")&& d.getValue() == null) {
						CIERRE = true;
					}
				}
	
				if (CIERRE) {
					setOutputText("Debe enviar el SMS de Fin");
					RESULTADO = false;
				}
			}
	
			if (transicion.startsWith("IN_JPO_TP_RE_")) {
	
				Boolean CIERRE = false;
	
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 1 Inicio")&& d.getValue() == null) {
						CIERRE = true;
					}
				}
	
				if (CIERRE) {
					setOutputText("Debe enviar el SMS de Inicio");
					RESULTADO = false;
				}
			}
		}
	
		// PRECONDICIONES
		
		if (transicion.startsWith("IN_JPO_EV_R1")|| transicion.startsWith("IN_JPO_EC_R3")|| transicion.startsWith("IN_JPO_EV_TP")) {
	
			TIPO = "Petición";
			
			if (TIPO.equalsIgnoreCase("Reclamación")|| TIPO.equalsIgnoreCase("Documentación")) {
	
			} else {
				Boolean CIERRE = false;
	
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")&& d.getValue() == null) {
						CIERRE = true;
					}
				}
	
				if (CIERRE) {
					setOutputText("El campo 'Fecha Resolución Proveedor' no está informado");
					RESULTADO = false;
						
				}
			}
		}

		if (transicion.startsWith("IN_JPO_AB_SS")	|| transicion.startsWith("IN_JPO_AB_EC")	|| transicion.startsWith("IN_JPO_AB_DP")) {
	
			Boolean CIERRE = false;
			
			TIPO = "Petición";
			
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
	
			if (CIERRE) {
				setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
					RESULTADO = false;
				
			}
		}
		if (transicion.startsWith("IN_JPO_EV_R1")) {
	
			Boolean CIERRE = false;
			
			TIPO = "Petición";
			
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
	
			if (CIERRE) {
				setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
					RESULTADO = false;
				
			}

		}
		if (transicion.startsWith("IN_JPO_EV_TP")|| transicion.startsWith("IN_JPO_RE_TP")) {
	
			Boolean CIERRE = false;
			
			TIPO = "Petición";
			
			if (!TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
	
			if (CIERRE) {
				setOutputText("No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
					RESULTADO = false;
				
			}

		}

		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")|| transicion.contains("FHFM")|| transicion.contains("F6FM")|| transicion.contains("FIFM")|| transicion.contains("FKFN")
				|| transicion.contains("FJFN")|| transicion.contains("FCFN")|| transicion.contains("F9FN")) {

			Boolean CIERRE = false;
			String FINALIZADO = "";

			for (DataTaskField d : getIncidentParams()) {
				// Same rule: only a present field with a null value blocks.
				if (d.getName().equals("Categorización Resolucion")&& d.getValue() == null) {
					CIERRE = true;
				}
			}
			
			TIPO = "Petición";
			
			// Both a null value and an empty string count as not filled in.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Finalizado OK")) {
					if (d.getValue() == null	|| d.getValue().equals("")) {
						FINALIZADO = "NULO";
					} else {
						FINALIZADO = (String) d.getValue();
					}
				}
			}
			
			if (TIPO.equalsIgnoreCase("Trabajo Programado")|| TIPO.equalsIgnoreCase("Documentación")) {
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Finalizado OK")
							&& FINALIZADO.equals("NULO")) {
						CIERRE = true;
					}
				}
			}
			
			if (CIERRE) {
			setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO = false;
				
			}
		}
		
		// Runs only when every earlier check passed.
		if(RESULTADO==true && ((transicion.contains("SD_")||transicion.contains("SDK_WFGEN_FRESOLUCION")))){
			String SERVICIO = "";
			String SEVERIDAD= "";
			String PRIORIDADOLD= "";
			String CRITICIDADOLD= "";
			String FECHARES="";
			
			TIPO = "Petición";

	
			// null becomes "NULO", while an absent field leaves "" and passes. If a name appears
			// twice, the last value wins. A value that is not a String throws ClassCastException
			// at the cast.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}
				}
				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}
				if (d.getName().equals("Criticidad")) {
					if (d.getValue() == null) {
						CRITICIDADOLD = "NULO";
					} else {
						CRITICIDADOLD = (String) d.getValue();
					}
				}
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDADOLD = "NULO";
					} else {
						PRIORIDADOLD = (String) d.getValue();
					}
				}
				if (d.getName().equals("Fecha Resolucion")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
					}
				}
			}
	
			if (SERVICIO.equalsIgnoreCase("NULO")
					|| SEVERIDAD.equalsIgnoreCase("NULO")) {
				setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			} else {
				// Criticidad, Prioridad and Fecha Resolucion are required unless TIPO is
				// "Documentación". Servicio and Severidad are always required.
				if ((CRITICIDADOLD.equalsIgnoreCase("NULO")
						|| PRIORIDADOLD.equalsIgnoreCase("NULO") || FECHARES
							.equalsIgnoreCase("NULO"))&& !TIPO.equalsIgnoreCase("Documentación")) {
					setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
				}
			}
	
		}

		log.info(
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
		return RESULTADO;
	}
	

	
}
