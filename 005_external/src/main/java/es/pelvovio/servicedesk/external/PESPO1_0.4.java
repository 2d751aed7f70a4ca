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
 * Pre-transaction hook for this workflow: field validation per transition plus HGP ticket creation
 * or reopening.
 */
public class PESPO1_0 extends DataTaskExternalPlus {

	/**
	 * Log para los eventos de esta clase.
	 */
	private static Log log = LogFactory
			.getLog(PESPO1_0.class);

	/**
	 * Loaded only inside the HGP branch; null for transitions that do not sync with HGP.
	 */
	PropiedadesPortales props = null;

	/**
	 * Validates a workflow transition before it runs and syncs the ticket with HGP when required.
	 * Returns false to block the transition; each failed check sets an output text for the user.
	 * HGP errors are logged, and any comment adding is skipped once RESULTADO is false.
	 */
	@Override
	public boolean preTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		Boolean RESULTADO = true;
		// Built on every call, though only the HGP branch uses its description.
		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());
		// Stays empty when the ticket has no "Encomienda" field; empty is not "NULO", so HGP sync
		// still runs. A stored value of "NULO" in any case counts as no encomienda.
		String ENCOMIENDA = "";
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Encomienda")) {
				if (d.getValue() == null) {
					ENCOMIENDA = "NULO";
				} else {
					ENCOMIENDA = (String) d.getValue();
				}
			}

		}
		//Se crea o actualiza el tique en HGP para las transiciones F1FU y FVFU cuando hay encomienda.
		if ((transicion.contains("F1FU") || transicion.contains("FVFU")) && !ENCOMIENDA.equalsIgnoreCase("NULO")) {
			Long idHGP = 0L;
			props = ConfiguracionPortales.getPropiedades();
			Date fechaActual = new Date();
			// Numeric-only pattern, e.g. year 2000, month 3, day 7 gives "2000-03-07".
			SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));
			String fecha = formateador.format(fechaActual);

			//Variables para montar tique en HGP
			String beneficiario = organization.getName();
			log.info("Beneficiario:"+ beneficiario);
			
			String descripcion = tique.getDescription();
			String descripcionSinTags = "";
			
			HGP hgpUtil = new HGPImpl(); //Utilidad HGP
			descripcionSinTags =  hgpUtil.eliminarTags(descripcion);
			log.info("Descripción sin tags:"+ descripcionSinTags);
			
			//Normalizamos el nombre de la organización para el campo beneficiario; las no reconocidas quedan vacías
			if (beneficiario.equalsIgnoreCase("CPREL"))
				beneficiario = "CPREAL";
			else if (beneficiario.equalsIgnoreCase("SANDETEL"))
				beneficiario = "Sandetel";
			else if (!beneficiario.equalsIgnoreCase("CEC") && !beneficiario.equalsIgnoreCase("CHAP") && 
					 !beneficiario.equalsIgnoreCase("CEP") && !beneficiario.equalsIgnoreCase("CSALUD") && 
					 !beneficiario.equalsIgnoreCase("CIPS") && !beneficiario.equalsIgnoreCase("CEEC") &&
					 !beneficiario.equalsIgnoreCase("CFV") && !beneficiario.equalsIgnoreCase("CTD") &&
					 !beneficiario.equalsIgnoreCase("CCUL") && !beneficiario.equalsIgnoreCase("CJI") &&
					 !beneficiario.equalsIgnoreCase("CAPDER") && !beneficiario.equalsIgnoreCase("CMAOT") &&
					 !beneficiario.equalsIgnoreCase("SAE"))
				beneficiario = "";
			
			String estadoActual = "";
			Integer idHGPEntero = 0;
			ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
			
			//Consultamos si existe tique en HGP para el tiquet que estamos trabajando.
			try {
				idHGP = hgp.ExisteTiqueHGP(getIncidentId());
				log.info("Id de HGP:"+ idHGP);
				// If the lookup throws, or returns null and intValue fails, idHGPEntero stays 0
				// and flow falls to the create branch, so a new HGP ticket is still created
				// although RESULTADO is already false.
				idHGPEntero = idHGP.intValue();
			} catch (Exception e) {
				RESULTADO = false;
				log.error("Error al consultar el tique HGP:"	+ e.toString());
			}
			// A positive id means the SSI ticket is already linked to an HGP ticket.
			if (idHGPEntero > 0) { // Consultamos el estado del registro HGP	
				StringBuilder xmlRespuesta = new StringBuilder();
				try {
					xmlRespuesta = hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), idHGPEntero);
				} catch (Exception e1)  {
					RESULTADO = false;
					log.error(e1.toString());
				}
				// If obtenerInfoTique failed, xmlRespuesta is still the empty builder; if reading
				// the status then fails too, estadoActual stays empty and, unless a status
				// property is itself empty, the ticket is handled as open but not Ejecutado.
				try {
					//Nos quedamos con el estado actual de dicho tique.
					estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta, "status", "id");
					log.info("Estado del tique en HGP:"+ estadoActual);
				} catch  (Exception e1)  {
					RESULTADO = false;
					log.error(e1.toString());	
				}
			   StringBuilder resultado = new StringBuilder();
			   // Status ids are compared as strings, ignoring case, against the configured
			   // property values.
			   if ((!estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal"))) && (!estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado")))) { //Tique ni finalizado ni cancelado
				   if(estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))){ //Estado actual del tique --> Ejecutado.
						//Reabrimos el id de HGP 
						log.info("Id de HGP a actualizar:"+ idHGPEntero);
						try {
							// Reopens by moving the ticket to the idStatusEnCurso status. A
							// missing or non-numeric numeric property makes Integer.valueOf throw
							// NumberFormatException before any request.
							resultado = hgpUtil.actualizarTique (
					    			props.getProperty("redmine.uri"), 
									props.getProperty("redmine.apiAccessKey"),
									Integer.valueOf(props.getProperty("redmine.idProyecto")),
									idHGPEntero,
									Integer.valueOf(props.getProperty("redmine.idTracker")),
									Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")), 
									Integer.valueOf(props.getProperty("redmine.idPrioridad")),
									Integer.valueOf(props.getProperty("redmine.idAutor")),
									Integer.valueOf(props.getProperty("redmine.idAssigned")),
									fecha,
									Integer.valueOf(props.getProperty("redmine.idFacturacion")),
									props.getProperty("redmine.Facturacion"),
									props.getProperty("redmine.mensajeCambioEstado"),
									Integer.valueOf(props.getProperty("redmine.idNAOS")),
									getIncidentId().intValue(),
									Integer.valueOf(props.getProperty("redmine.idBeneficiario")),
									beneficiario);	
							log.info("Tique actualizado en HGP" + idHGPEntero);
					    } catch (NumberFormatException e) {
							RESULTADO = false;
							log.error(e.toString());
						} catch (Exception e) {	
							RESULTADO = false;
							log.error(e.toString());
						}

						// Añadimos un comentario en el tique.
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
								    getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero);
						// Posted even if the update above failed; failure here also sets RESULTADO
						// to false.
						try {
							iClassesExternalService.anadirComentario(comentario);
						} catch (ExternalClassServiceException e) {
							RESULTADO = false;
							log.error("Error al añadir comentario" + e.toString());
						}
						
						
						
					}else { // Sigue abierto --> Seguimos trabajando sobre dicho tiquet.
					//Añadimos un comentario en el tique.
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
								getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + idHGPEntero);
						try {
							iClassesExternalService.anadirComentario(comentario);
						} catch (ExternalClassServiceException e) {
							RESULTADO = false;
							log.error("Error crear tique" + e.toString());
						}
				    }
			   } else {	//Tique finalizado o cancelado: creamos tique en HGP y guardamos la relación en DB.	
					// Finished or cancelled HGP tickets are not reused: a new one is created with
					// idStatus and the DB link is inserted.
					try {  
						log.info("Autor tique:"+props.getProperty("redmine.idAutor"));
					    resultado =  hgpUtil.crearTique (
					    			props.getProperty("redmine.uri"), 
									props.getProperty("redmine.apiAccessKey"),
									Integer.valueOf(props.getProperty("redmine.idProyecto")),
									Integer.valueOf(props.getProperty("redmine.idTracker")),
									Integer.valueOf(props.getProperty("redmine.idStatus")), 
									Integer.valueOf(props.getProperty("redmine.idPrioridad")),
									Integer.valueOf(props.getProperty("redmine.idAutor")),
									Integer.valueOf(props.getProperty("redmine.idAssigned")),
									subject,
									descripcionSinTags,
									fecha,
									Integer.valueOf(props.getProperty("redmine.idFacturacion")),
									props.getProperty("redmine.Facturacion"),
									Integer.valueOf(props.getProperty("redmine.idNAOS")),
									getIncidentId().intValue(),
									Integer.valueOf(props.getProperty("redmine.idBeneficiario")),
									beneficiario);	
						// The new HGP id is read from the "id" element of the creation response.
						String salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
						log.info("Tique creado en HGP" + salida);
						//Insertamos relación en la DB entre id de Tique SSI variable salida código tique -> id tique HGP
						String insercion = hgp.insertarIdHGP(Long.toString(getIncidentId().longValue()), salida);
						log.info(insercion);
						//Añadimos comentario con el id del Tique HGP
						if (RESULTADO == true) {
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
									getIncidentId(), "Se ha creado el tique en HGP: " + salida); 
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
			   }
			}else{  //No existen registros --> creamos nuevo tique en HGP y nos guardamos relación en la DB.
					log.info("Se va a crear nuevo tique en HGP");
					String salida = ""; // Variable para guardar el id de HGP relacionado con el tique SSI.
					StringBuilder resultado = new StringBuilder();
					try {  
						resultado = hgpUtil.crearTique (
					    			props.getProperty("redmine.uri"), 
									props.getProperty("redmine.apiAccessKey"),
									Integer.valueOf(props.getProperty("redmine.idProyecto")),
									Integer.valueOf(props.getProperty("redmine.idTracker")),
									Integer.valueOf(props.getProperty("redmine.idStatus")), 
									Integer.valueOf(props.getProperty("redmine.idPrioridad")),
									Integer.valueOf(props.getProperty("redmine.idAutor")),
									Integer.valueOf(props.getProperty("redmine.idAssigned")),
									subject,
									descripcionSinTags,
									fecha,
									Integer.valueOf(props.getProperty("redmine.idFacturacion")),
									props.getProperty("redmine.Facturacion"),
									Integer.valueOf(props.getProperty("redmine.idNAOS")),
									getIncidentId().intValue(),
									Integer.valueOf(props.getProperty("redmine.idBeneficiario")),
									beneficiario);
						salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
						log.info("Tique creado en HGP" + salida);
						//Insertamos relación en la DB entre id de Tique SSI variable salida código tique -> id tique HGP
						String insercionNAOS = hgp.insertarIdHGP( String.valueOf(getIncidentId()), salida);
						log.info(insercionNAOS);
					} catch (Exception e) {
						RESULTADO = false;
						log.error("Error crear tique" + e.toString());
					}
					//Añadimos comentario con el id del Tique HGP
					if (RESULTADO == true) {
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
		// RESULTADO is overwritten here rather than combined, so a false left by the HGP steps
		// above is replaced by whatever comprobar() returns.
		if (transicion.startsWith("IN_JPO_AB_PC") || transicion.startsWith("IN_JPO_AB_SS") || transicion.startsWith("IN_JPO_AB_CA") || transicion.startsWith("IN_JPO_AB_DP")) {
			RESULTADO = comprobar();
		}

		//En RESOLUCION y TRAMITAR es obligatorio que se informe el campo 'Motivo recategorizado'
		if ((transicion.equalsIgnoreCase("RESOLUCION")) || (transicion.equalsIgnoreCase("TRAMITAR"))) {
			Boolean CIERRE = false;
			// Only a null value counts as missing; an empty string passes.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Motivo recategorizado")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}
			if (CIERRE == true) {
				this.setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		//En estas transiciones es obligatorio el campo 'Clasificaciónn Proveedor'
		if (transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK")
				|| transicion.contains("FGFJ")) {
			Boolean CIERRE = false;
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificaciónn Proveedor")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}
			if (CIERRE == true) {
				this.setOutputText("Debe marcar una opción en el campo : 'Clasificaciónn Proveedor', para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		//Si el tipo es Trabajo Programado hay que haber enviado los SMS de inicio y fin
		TIPO = "Petición";
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
			if (transicion.startsWith("SDK_WFGEN_FRESOLUCION")) {
				Boolean CIERRE = false;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 2 Final")) {
						if (d.getValue() == null) {
							CIERRE = true;
						}
					}
				}
				if (CIERRE == true) {
					this.setOutputText("Debe enviar el SMS de Fin");
					RESULTADO = false;
				}
			}

			if (transicion.startsWith("IN_JPO_TP_RE_")) {
				Boolean CIERRE = false;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {
						if (d.getValue() == null) {
							CIERRE = true;
						}
					}
				}
				if (CIERRE == true) {
					this.setOutputText("Debe enviar el SMS de Inicio");
					RESULTADO = false;
				}
			}

		}

		//La Fecha de resolución proveedor es obligatoria en estas transiciones
		if (transicion.startsWith("IN_JPO_EV_R1") || transicion.startsWith("IN_JPO_EC_R3")
				|| transicion.startsWith("IN_JPO_EV_TP")) {
			TIPO = "Petición";
			///No se valida si son reclamaciones o documentación

			if (!TIPO.equalsIgnoreCase("Reclamación") && !TIPO.equalsIgnoreCase("Documentación")) {
				Boolean CIERRE = false;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						if (d.getValue() == null) {
							CIERRE = true;
						}
					}
				}
				if (CIERRE == true) {
					this.setOutputText("El campo 'Fecha Resolución Proveedor' no está informado");
					RESULTADO = false;
				}
			}

		}

		//Estas transiciones no se permiten si el tipo es Trabajo Programado
		if (transicion.startsWith("IN_JPO_AB_SS") || transicion.startsWith("IN_JPO_AB_EC")
				|| transicion.startsWith("IN_JPO_AB_DP")) {
			Boolean CIERRE = false;

			TIPO = "Petición";
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
			if (CIERRE == true) {
				this.setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}

		}

		//La transicion IN_JPO_EV_R1 no se puede ejecutar cuando el tipo es Trabajo Programado
		if (transicion.startsWith("IN_JPO_EV_R1")) {

			Boolean CIERRE = false;
			TIPO = "Petición";
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
			if (CIERRE == true) {
				this.setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}

		}

		//Las transiciones IN_JPO_EV_TP o IN_JPO_RE_TP solo se permiten si el tipo es Trabajo Programado
		if (transicion.startsWith("IN_JPO_EV_TP") || transicion.startsWith("IN_JPO_RE_TP")) {

			Boolean CIERRE = false;
			TIPO = "Petición";
			if (!TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
			if (CIERRE == true) {
				this.setOutputText("No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}

		}

		//Al finalizar una tarea es obligatorio el campo Categorización Resolución,
		//y Finalizado OK si el tipo es Trabajo Programado o Documentación
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM")
				|| transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN")
				|| transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN")) {
			Boolean CIERRE = false;
			String FINALIZADO = "";
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categorización Resolucion")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}

			TIPO = "Petición";
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Finalizado OK")) {
					// Unlike the other checks, an empty string also counts as missing here.
					if ((d.getValue() == null) || (d.getValue().equals(""))) {
						FINALIZADO = "NULO";
					} else {
						FINALIZADO = (String) d.getValue();
					}
				}
			}

			if ((TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación"))) {
				// CIERRE is set only when the "Finalizado OK" field exists in the params; if it is
				// absent FINALIZADO stays empty and nothing is flagged.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Finalizado OK")) {
						if (FINALIZADO.equals("NULO")) {
							CIERRE = true;
						}
					}
				}
			}

			if (CIERRE == true) {
				this.setOutputText(
						"Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		// Runs only if every earlier check passed, so when an earlier check has already failed,
		// these messages are never shown.
		if ((RESULTADO == true) && ((transicion.contains("SD_")) || transicion.contains("SDK_WFGEN_FRESOLUCION"))) {
			//Servicio y severidad son obligatorios; criticidad, prioridad y fecha de resolución también
			//salvo si el tipo es Documentación
			String SERVICIO = "";
			String SEVERIDAD = "";
			String PRIORIDADOLD = "";
			String CRITICIDADOLD = "";
			String FECHARES = "";

			TIPO = "Petición";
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

			// Fields missing from the params stay empty rather than "NULO", so only fields present
			// with a null value fail these checks.
			if ((SERVICIO.equalsIgnoreCase("NULO")) || (SEVERIDAD.equalsIgnoreCase("NULO"))) {
				this.setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			} else {

				if ((CRITICIDADOLD.equalsIgnoreCase("NULO")) || (PRIORIDADOLD.equalsIgnoreCase("NULO"))
						|| (FECHARES.equalsIgnoreCase("NULO"))) {
					if(!TIPO.equalsIgnoreCase("Documentación")){
					this.setOutputText(
							"Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
					}
				}
			}
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
		return RESULTADO;
	}
	}
