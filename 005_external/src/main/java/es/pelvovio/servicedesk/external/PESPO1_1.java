/*
 * Workflow hooks for a service-request ticket: they check that exactly one catalogue
 * subclassification is chosen, fill and lock task form fields with priority, category, request
 * code, criticality and due dates, and allow, refuse or follow up workflow transitions.
 * getParameters and saveTask both call comprobar and read the same request catalogue through
 * LeerFichero, matching on classification and subclassification, so a change to that match affects
 * both. preTransaction links the ticket to an HGP issue and validates fields, while
 * postTransaction writes a date and sends SMS or mail. Each database step creates a DB, takes a
 * connection and frees it in finally.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;
import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Valida componente y componentes de un servicio
 */

public class PESPO1_1 extends DataTaskExternalPlus {

	/**
	 * Acceso al log
	 */
	private static Log log = LogFactory.getLog(PESPO1_1.class);

	/**
	 * Propiedades HGP
	 */
	PropiedadesPortales props = null;

	// Comprobación multicategorizar de incidencia
	public boolean comprobar() {
		// Counts the incident parameters named Catálogo de peticiones - Subclasificación that hold
		// a non-null, non-empty value, and returns true only when that count is exactly one. Each
		// failing case sets an output text for the user before returning false. It reads only
		// getIncidentParams, with no database or file access, so calling it several times on the
		// same data gives the same result and sets the same text again.
		log.info("Entramos en el m\u00e9todo comprobar");
		// RESULTADO starts true and becomes false only through one of the three flags tested
		// further down.
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		Boolean CIERRE3 = false;

		String TIPO = "";
		int contador = 0;
		// TIPO is assigned Petición before any test, so the Petición branch below is the one whose
		// counts decide the result.
		TIPO = "Petici\u00f3n";
		// Every parameter with this exact name is counted, so if the list held the field twice
		// with values, contador would reach 2 and the check would fail.
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Cat\u00e1logo de peticiones - Subclasificaci\u00f3n")) {
				if (d.getValue() == null || d.getValue().equals("")) {

				} else {
					contador = contador + 1;
				}
			}

		}
		log.info("NAOSLOG : Valor del contador" + contador);
		// For the listed ticket types, any filled subclassification is refused.
		if (TIPO.equalsIgnoreCase("Incidencia") || TIPO.equalsIgnoreCase("Trabajo Programado")
				|| TIPO.equalsIgnoreCase("Documentaci\u00f3n") || TIPO.equalsIgnoreCase("Reclamaci\u00f3n")
				|| TIPO.equalsIgnoreCase("Consulta")) {
			if (contador > 0) {
				CIERRE = true;
			}
		}
		if (TIPO.equalsIgnoreCase("Petici\u00f3n")) {
			// Worked cases for a request: contador 0 sets only CIERRE2, contador 1 sets neither
			// flag and passes, and contador 2 sets both CIERRE2 and CIERRE3.
			if (contador == 0 || contador > 1) {
				CIERRE2 = true;
			}
			if (contador > 1) {
				CIERRE3 = true;
			}
		}
		if (CIERRE == true) {
			setOutputText("Para finalizar el registro o tarea solo se debe de seleccionar una petici\u00f3n");
			RESULTADO = false;
		}
		if (CIERRE2 == true) {
			setOutputText("Para finalizar el registro o tarea Debe de seleccionar un tipo de petici\u00f3n");
			RESULTADO = false;
		}
		// Tested after CIERRE2, so with more than one subclassification the SOLO message is the
		// last text set before returning.
		if (CIERRE3 == true) {
			setOutputText("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de petici\u00f3n");
			RESULTADO = false;
		}
		log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);
		log.info("NAOSLOG : Salimos del m\u00e9todo comprobar");
		return RESULTADO;
	}

	/**
	 * Builds the list of task fields to display, setting their values and their disabled or
	 * mandatory flags, for the task code given. A code containing F1T1 derives priority, category,
	 * request code, resolution date and provider times from the catalogue and the ticket's
	 * creation time. FFT1, FGT1, FIT3 or FKT3 compute the provider resolution date from the
	 * current time. Fields from getIncidentParams are changed with setValue and setDisabled and
	 * then added, so the list reflects those changes. A code matching none of these returns an
	 * empty list after the component lookup.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public List<DataTaskField> getParameters(String tarea) {
		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);
		boolean RESULTADO = true;
		String TIPO = "";
		String COMPONENTE = "";
		String tiempoResolucion = "";
		String tiempoRespuesta = "";

		List<DataTaskField> LISTA_PARAM = new ArrayList<>();

		// OBTENGO EL COMPONENTE DEL SERVICIO
		TIPO = "Petici\u00f3n";
		// The component lookup runs for every task code, before the task branches. A null or empty
		// result, or a thrown exception, becomes the marker NULO, which every branch below tests
		// instead of null.
		DB db = null;
		Connection conexion = null;
		db = new DB();
		try {
			// Obtiene la conexión.
			conexion = db.getConnection();

			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
			COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

			log.info("Componente del Servicio: " + COMPONENTE);
			if (COMPONENTE == null || COMPONENTE.equalsIgnoreCase("")) {
				COMPONENTE = "NULO";
			}
		} catch (Exception e) {
			log.error("Error en getParameters", e);
			COMPONENTE = "NULO";
		} finally {
			// Libera la conexión.
			db.freeConnection(conexion);

		}
		// For the data-entry task, values are computed only when both the component and the
		// subclassification are known. Otherwise Fecha Resolucion is turned into a disabled field
		// that holds a message asking the user to complete the missing data.
		if (tarea.contains("F1T1")) {
			TIPO = "Petici\u00f3n";
			// comprobar may set an output text here even though getParameters carries on. Its
			// result is only logged and used in the entry condition further down.
			RESULTADO = comprobar();
			String SUBCLASIFICACION = "";
			String CLASIFICACION = "";
			// The value is cast to String, so the field must hold text. A field present with a
			// null value gives NULO, but an absent field leaves the variable as the empty string
			// it started with.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Cat\u00e1logo de peticiones - Clasificaci\u00f3n")) {
					if (d.getValue() == null) {
						CLASIFICACION = "NULO";
					} else {
						CLASIFICACION = (String) d.getValue();
					}
				}

			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Cat\u00e1logo de peticiones - Subclasificaci\u00f3n")) {
					if (d.getValue() == null) {
						SUBCLASIFICACION = "NULO";
					} else {
						SUBCLASIFICACION = (String) d.getValue();
					}
				}

			}
			log.info("Valor del COMPONENTE : " + COMPONENTE);
			log.info("Valor de la clasificaci\u00f3n : " + SUBCLASIFICACION);
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
			// The component is checked first. When both the component and the subclassification
			// are missing, only the component message is placed in Fecha Resolucion.
			if (COMPONENTE.equalsIgnoreCase("NULO") && TIPO.equals("Petici\u00f3n")) {
				log.info("NAOSLOG : Cargamos los par\u00e1metros por defecto");
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolucion")) {
						d.setValue(
								"POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
			} else if (SUBCLASIFICACION.equalsIgnoreCase("NULO") && TIPO.equals("Petici\u00f3n")) {
				log.info("NAOSLOG : Cargamos los par\u00e1metros por defecto");
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolucion")) {
						d.setValue(
								"POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES E INDIQUE LA CLASIFICACI\u00d3N DEL TIQUE");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
			}
			log.info("RESULTADO: " + RESULTADO);
			// TIPO is Petición here, so the negated type tests all hold and the first clause is
			// true whatever comprobar returned. Entry therefore depends only on the component and
			// the subclassification both differing from NULO. An absent subclassification field,
			// which leaves the variable empty rather than NULO, also gets through.
			if ((RESULTADO || (!TIPO.equals("Consulta") && !TIPO.equals("Documentaci\u00f3n")
					&& !TIPO.equals("Reclamaci\u00f3n") && !TIPO.equals("Incidencia")))
					&& (!COMPONENTE.equalsIgnoreCase("NULO") && !SUBCLASIFICACION.equalsIgnoreCase("NULO"))) {
				String SEVERIDAD = "";
				String PRIORIDAD = "";
				String CRITICIDAD = "";
				String CODIGOPETICION = "";
				Date FECHA = null;
				Time HORA = null;
				Date FECHA2 = null;
				String Horario = null;
				String TEXTO_FECHA = "";

				int INCREMENTO = 0;
				int TRESPUESTA = 0;
				int TRESOLUCION = 0;
				ArrayList<Integer> resultados = new ArrayList<Integer>();

				// The severity is read from the urgency object and is only logged in this block.
				SEVERIDAD = urgency.getName();
				log.info("SERVICIO: " + COMPONENTE);
				log.info("SEVERIDAD: " + SEVERIDAD);

				if (!COMPONENTE.equalsIgnoreCase("NULO")) {
					//////////////// ENTRAMOS EN PETICIONES//////////////////////////
					if (TIPO.equalsIgnoreCase("Petici\u00f3n")) {
						String PETICION = "";

						Boolean RESULTADOPETICION = true;
						// comprobar runs again with the same parameters, so any output text is set
						// a second time. Its result chooses between the full calculation and the
						// branch that makes Componentes del Servicio mandatory.
						RESULTADOPETICION = comprobar();
						log.info("NAOSLOG : RESULTADO DENTRO DE PETICI\u00d3N: " + RESULTADOPETICION);
						log.info("NAOSLOG : PETICION: " + PETICION);
						log.info("NAOSLOG : TIPO: " + TIPO);
						if (RESULTADOPETICION == true) {
							ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
							// If the catalogue file is not found, the error is logged and the list
							// stays empty. No entry then matches, so PRIORIDAD and CODIGOPETICION
							// stay empty and TIPO stays Petición.
							LeerFichero lee = new LeerFichero();

							try {
								peticiones = lee.devolverTodasPeticiones();
							} catch (FileNotFoundException e) {
								log.error("Error: " + e.toString());
								e.printStackTrace();
							}
							log.info("NAOSLOG : Tama\u00f1o de la lista de peticiones: " + peticiones.size());
							log.info("Valor de la clasificaci\u00f3n : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
							// An entry matches when its nombre equals the subclassification and
							// its clasificación equals the classification, ignoring case. The loop
							// does not stop at a match, so if the catalogue holds duplicates the
							// last one wins. A match also replaces TIPO with the entry's request
							// type, which then feeds the hour calculation and Categoría de
							// petición.
							for (Peticion peticion : peticiones) {
								log.info(CLASIFICACION + "-" + SUBCLASIFICACION);
								log.info(peticion.getClasificacion() + "-" + peticion.getNombre());
								if (peticion.getNombre().equalsIgnoreCase(SUBCLASIFICACION)
										&& peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION)) {
									PRIORIDAD = peticion.getPrioridad();
									TIPO = peticion.getTipoPeticion();
									CODIGOPETICION = peticion.getCodigoPeticion();
									// OBTENIDO LA PRIORIDAD
								}

							}
							String codigoComponente = "";
							String encomienda = "";
							String criticidad = "";
							boolean consultaCorrecta = false;

							db = null;
							conexion = null;
							db = new DB();
							// consultaCorrecta becomes true only when the encomienda, criticidad
							// and componentesServicio queries all return without throwing. It
							// decides below whether those three results overwrite the Código
							// Interno, Encomienda and Criticidad fields.
							try {
								// Obtiene la conexión.
								conexion = db.getConnection();

								ConsultasNAOS consultaNAOS = new ConsultasNAOS();
								encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);

								// SEGUNDA CONSULTA
								// Obtiene la conexión.
								conexion = db.getConnection();
								criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
								conexion = db.getConnection();
								codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
								consultaCorrecta = true;
							} catch (Exception e) {
								log.error("Error en getParameters", e);
							} finally {
								// Libera la conexión.
								db.freeConnection(conexion);

							}
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);
							CRITICIDAD = criticidad;
							log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);
							// Horario is fixed to 12x5 here, so neither 24x7 test below holds and
							// the date comes from CalculaIncremento.calculaIncremento with the
							// 12x5 schedule.
							Horario = "12x5";
							log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

							log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=INSTI00 ; Prioridad="
									+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							// CÓDIGO PARA CALCULAR HORAS DE CRECIMIENTO DE
							// LOS TICKETS
							SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
							// Creation date and creation time arrive as separate values from the
							// ticket data and are merged into one instant below.
							FECHA = InformacionBD.getFechaCreacion();
							HORA = InformacionBD.getHoraCreacion();
							log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
							log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);
							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
							log.info("NAOSLOG : Tipo de Ticket" + TIPO);
							CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD,
									Horario);
							// The result list is read by position: index 0 is the increment added
							// to the creation time, index 1 the response time and index 2 the
							// resolution time. A list with fewer than three elements would throw
							// IndexOutOfBoundsException here.
							resultados = calculoi.obtieneIncremento();

							INCREMENTO = resultados.get(0).intValue();

							TRESPUESTA = resultados.get(1).intValue();

							TRESOLUCION = resultados.get(2).intValue();

							// Both times are stored in the form fields as decimal text, so a
							// response time of 4 becomes the string 4.
							tiempoRespuesta = Integer.toString(TRESPUESTA);
							tiempoResolucion = Integer.toString(TRESOLUCION);

							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Resoluci\u00f3n=" + TRESOLUCION + " horas");

							log.info("NAOSLOG : Llamada a CalculaTipoTicket");
							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

							// Calendario para hacer modificaciones de horas,
							// meses
							Calendar RESOL1 = Calendar.getInstance();
							Calendar RESOL2 = Calendar.getInstance();

							// Fecha de creación de la incidencia
							Calendar FECHA1 = Calendar.getInstance();
							// FECHA supplies the year, month and day, and HORA supplies the hour,
							// minute and second. Copying both into RESOL1 through two Calendar
							// objects merges a date-only value and a time-only value. For example,
							// creation day D with time 09:30:00 gives D at 09:30:00.
							FECHA1.setTime(FECHA);
							// Hora de creación de la incidencia
							Calendar HORA1 = Calendar.getInstance();
							HORA1.setTime(HORA);

							// Fijamos la fecha y la hora de creacion
							// de la incidencia
							RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
									FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
									HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
							RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
									FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
									HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

							// Only 24x7 with Alta adds the increment as plain clock hours. For
							// example, INCREMENTO 4 from 09:30 gives 13:30 the same day. A 24x7
							// schedule with any other priority is passed to calculaIncremento as
							// 12x5, and any other schedule is passed unchanged.
							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
								RESOL1.add(Calendar.HOUR, INCREMENTO);
								FECHA2 = RESOL1.getTime();
								// TEXTO_FECHA is the Date.toString form of the due date, and that
								// text is what the Fecha Resolucion field stores.
								TEXTO_FECHA = FECHA2.toString();
								RESOL2.add(Calendar.HOUR, TRESOLUCION);

							} else {
								if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
									FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
									TEXTO_FECHA = FECHA2.toString();
								} else {
									FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO,
											Horario);
									TEXTO_FECHA = FECHA2.toString();

								}

							}

							log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

							// From here each field of interest is disabled and added in a fixed
							// order. Código Interno Componente de Servicio, Encomienda and
							// Criticidad keep their previous values when the lookups failed.
							// Prioridad, Categoría de petición and Código Petición are overwritten
							// with the catalogue results, which are empty when no entry matched.
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Cat\u00e1logo de peticiones - Clasificaci\u00f3n")) {
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Cat\u00e1logo de peticiones - Subclasificaci\u00f3n")) {
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							// Código Interno Componente de Servicio

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("C\u00f3digo Interno Componente de Servicio")) {
									if (consultaCorrecta) {
										d.setValue(codigoComponente);
									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Encomienda")) {
									if (consultaCorrecta) {
										d.setValue(encomienda);
									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Criticidad")) {
									if (consultaCorrecta) {
										d.setValue(CRITICIDAD);
									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Categor\u00eda de petici\u00f3n")) {
									d.setValue(TIPO);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("C\u00f3digo Petici\u00f3n")) {
									d.setValue(CODIGOPETICION);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									d.setValue(TEXTO_FECHA);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							// Tiempo Respuesta Proveedor (min)

							for (DataTaskField d : getIncidentParams()) {
								// tiempoRespuesta holds the decimal text of TRESPUESTA computed
								// above.
								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);

								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Resoluci\u00f3n Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);

								}
							}
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resoluci\u00f3n Proveedor")) {

								}
							}

						} else {
							// This branch is reached when the second comprobar fails. Componentes
							// del Servicio becomes mandatory, and the other fields are locked with
							// the values still at their initial state in this branch. That means
							// empty criticality, priority, request code, date and times, and
							// category Petición.
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Componentes del Servicio")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}
							}
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Criticidad")) {
									d.setValue(CRITICIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Categor\u00eda de petici\u00f3n")) {
									d.setValue(TIPO);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("C\u00f3digo Petici\u00f3n")) {
									d.setValue(CODIGOPETICION);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									d.setValue(TEXTO_FECHA);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							// Tiempo Respuesta Proveedor (min)
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);

								}

							}
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Resoluci\u00f3n Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}
							}
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resoluci\u00f3n Proveedor")) {

								}
							}

						}
					}

				} else {
					if (COMPONENTE.equalsIgnoreCase("NULO")) {
						log.info("NAOSLOG : Cargamos los par\u00e1metros por defecto");
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolucion")) {
								d.setValue(
										"POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
						}
					} else if (SUBCLASIFICACION.equalsIgnoreCase("NULO")) {
						log.info("NAOSLOG : Cargamos los par\u00e1metros por defecto");
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolucion")) {
								d.setValue(
										"POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES E INDIQUE LA CLASIFICACI\u00d3N DEL TIQUE");
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
						}
					}

				}
			}
		}
		// For these provider tasks, the provider resolution date is the current time plus the
		// hours stored in Tiempo Resolución Proveedor (horas). If that date is already filled, or
		// the hours are missing, the provider fields are only locked and no date is computed.
		if (tarea.contains("FFT1") || tarea.contains("FGT1") || tarea.contains("FIT3") || tarea.contains("FKT3")) {
			String FechaAux = "";
			String tiempoRespuestaProveedor = "";
			String PRIORIDAD = "";

			String SEVERIDAD = "";

			String FECHARES = "";
			String FECHARESOLUCION = "";
			String CODIGOPETICION = "";
			String TIPOPETICION = "";
			String SUBCLASIFICACION = "";
			String CLASIFICACION = "";
			// Obtencion de la subclasificacion
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Cat\u00e1logo de peticiones - Subclasificaci\u00f3n")) {
					if (d.getValue() == null) {
						SUBCLASIFICACION = "NULO";
					} else {
						SUBCLASIFICACION = (String) d.getValue();
					}
				}

			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Cat\u00e1logo de peticiones - Clasificaci\u00f3n")) {
					if (d.getValue() == null) {
						CLASIFICACION = "NULO";
					} else {
						CLASIFICACION = (String) d.getValue();
					}
				}

			}
			

			log.info("Valor del COMPONENTE : " + COMPONENTE);
			
			log.info("Valor de la clasificaci\u00f3n : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
			ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
			LeerFichero lee = new LeerFichero();

			try {
				peticiones = lee.devolverTodasPeticiones();
			} catch (FileNotFoundException e) {
				log.error("Error: " + e.toString());
				e.printStackTrace();
			}
			log.info("NAOSLOG : Tama\u00f1o de la lista de peticiones: " + peticiones.size());
			log.info("Valor de la clasificaci\u00f3n : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
			// The catalogue lookup fills TIPOPETICION and CODIGOPETICION. The PRIORIDAD it sets is
			// replaced below by the stored Prioridad field whenever that field exists.
			for (Peticion peticion : peticiones) {
				log.info(CLASIFICACION + "-" + SUBCLASIFICACION);
				log.info(peticion.getClasificacion() + "-" + peticion.getNombre());
				if (peticion.getNombre().equalsIgnoreCase(SUBCLASIFICACION)
						&& peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION)) {
					PRIORIDAD = peticion.getPrioridad();
					TIPOPETICION = peticion.getTipoPeticion();
					CODIGOPETICION = peticion.getCodigoPeticion();
					// OBTENIDO LA PRIORIDAD
				}

			}
			// TIPO is Petición in this branch; the matched entry's type is kept in TIPOPETICION
			// for Categoría de petición.
			TIPO = "Petici\u00f3n";
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resoluci\u00f3n Proveedor")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
					}
				}

			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resolucion")) {
					if (d.getValue() == null) {
						FECHARESOLUCION = "NULO";
					} else {
						FECHARESOLUCION = (String) d.getValue();
					}
				}

			}

			// The stored Prioridad value, or NULO if it is null, overrides the catalogue priority.
			// The catalogue value is kept only if no parameter has this name.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
					} else {
						PRIORIDAD = (String) d.getValue();
					}
				}

			}
			// tiempoRespuestaProveedor receives the value of Tiempo Resolución Proveedor (horas).
			// That value is the number of hours added to the current time further down.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Tiempo Resoluci\u00f3n Proveedor (horas)")) {
					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
					} else {
						tiempoRespuestaProveedor = (String) d.getValue();
					}
				}

			}
			log.info("Fecha Res " + FECHARES + " TIPO " + TIPO);
			// SI FECHA RESOLUCION PROVEEDOR NO ESTA VACIA -> PONER LOS CAMPOS EN
			// READONLY (TAMBIEN SIN TIEMPO RESOLUCION PROVEEDOR)
			if ((!FECHARES.equals("NULO") && !FECHARES.equals("")) || tiempoRespuestaProveedor.equals("NULO")
					|| tiempoRespuestaProveedor.equals("") || TIPO.equalsIgnoreCase("Reclamaci\u00f3n")
					|| TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentaci\u00f3n")) {

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificaci\u00f3n Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Resoluci\u00f3n Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// The provider date is rewritten only for the three listed types. For a request it
				// keeps its stored value and is just disabled.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resoluci\u00f3n Proveedor")) {
						if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
							d.setValue(FECHARESOLUCION);
						}
						if (TIPO.equalsIgnoreCase("Documentaci\u00f3n")) {
							d.setValue("");
						}
						if (TIPO.equalsIgnoreCase("Reclamaci\u00f3n")) {
							d.setValue("");
						}

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Categor\u00eda de petici\u00f3n")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("C\u00f3digo Petici\u00f3n")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Cat\u00e1logo de peticiones - Clasificaci\u00f3n")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Cat\u00e1logo de peticiones - Subclasificaci\u00f3n")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

			} else {
				// The current time is turned into text with Date.toString and parsed back with an
				// English pattern written to match that text. The result is the current time to
				// the second. If parsing throws, the stack trace is printed and fechaFinal stays
				// null.
				Date FechaActual = new Date();
				FechaAux = FechaActual.toString();
				log.info("Fecha entrada: " + FechaAux);
				// OBTENEMOS HORARIO DEL COMPONENTE

				// CÓDIGO PARA CALCULAR HORAS DE CRECIMIENTO DE LOS
				// TICKETS
				String horario = "";
				db = null;
				conexion = null;
				db = new DB();
				try {
					// Obtiene la conexión.
					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);

				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					// Libera la conexión.
					db.freeConnection(conexion);

				}
				String Horario = "";

				// Horario takes the queried component schedule only for Incidencia. For the
				// Petición type set above it is 12x5, so the query result is not used in this
				// path.
				if (TIPO.equalsIgnoreCase("Incidencia")) {
					Horario = horario;
					log.info("Horario del Servicio: " + Horario);
				} else {
					Horario = "12x5";
				}
				log.info("Horario: " + Horario + "Servicio: " + COMPONENTE + "Prioridad: " + PRIORIDAD + "Severidad: "
						+ SEVERIDAD);

				SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
				Date fechaFinal = null;
				Date FECHA2 = null;
				String TEXTO_FECHA = "";

				log.info("Valor de FECHAAUX" + FechaAux);
				try {
					fechaFinal = fechaHoraFinal.parse(FechaAux);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				log.info("Fecha final formateada: " + fechaFinal);

				Calendar RESOL1 = Calendar.getInstance();
				RESOL1.setTime(fechaFinal);
				log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");
				// Entero con el nuevo valor de horas
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
				log.info("Tiempo a a\u00f1adir= " + tiempoaanadir);

				// Si el horario es 24X7 y la prioridad es Alta el incremento es
				// real
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
					RESOL1.add(Calendar.HOUR, tiempoaanadir);
					FECHA2 = RESOL1.getTime();
					TEXTO_FECHA = FECHA2.toString();

				} else {
					if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");
						TEXTO_FECHA = FECHA2.toString();
					} else {
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);
						TEXTO_FECHA = FECHA2.toString();
					}

				}
				// Scheduled work does not use the computed date and takes the stored Fecha
				// Resolucion text instead.
				if (TIPO.equalsIgnoreCase("Trabajo Programado")) {

					TEXTO_FECHA = FECHARESOLUCION;
				}
				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

				// Clasificación Proveedor
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Clasificaci\u00f3n Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Componentes del Servicio")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Resoluci\u00f3n Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resoluci\u00f3n Proveedor")) {

						d.setDisabled(true);
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);
					}
				}

				// CODIGO PARA PETICIONES
				if (TIPO.equalsIgnoreCase("Petici\u00f3n")) {
					// The first two loops lock Categoría de petición and Código Petición with
					// their current values. The next two set them from the catalogue match, which
					// is empty when nothing matched, and add them to the list again.
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Categor\u00eda de petici\u00f3n")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("C\u00f3digo Petici\u00f3n")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Categor\u00eda de petici\u00f3n")) {
							d.setValue(TIPOPETICION);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("C\u00f3digo Petici\u00f3n")) {
							d.setValue(CODIGOPETICION);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}

				}

			}

		}

		// The list order follows the loops above, and a field can appear in it more than once.
		return LISTA_PARAM;

	}// FIN DE getPARAMETERS

	/**
	 * Runs after a workflow transition and chooses its actions from substrings of the transition
	 * code. The date-writing group is independent, while the SMS and mail groups exclude each
	 * other through else if. For example, a code containing F1FG writes the date and also goes
	 * through the SMS check, while one containing F1F2 only sends mail.
	 */
	@Override
	public void postTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
		String TIPO = "";
		String SEVERIDAD = "";
		String CRITICIDAD = "";
		if (transicion.contains("F1FG") || transicion.contains("FCFG") || transicion.contains("F6FF")
				|| transicion.contains("F9FG")) {
			// Writes the current system date for the ticket. The log line ties this to the later
			// calculation of Fecha Resolución Proveedor.
			UtilidadesPortales.escribirFecha(getIncidentId());
			log.info("NAOSLOG : Escribimos fecha actual del sistema, para c\u00e1lculo de Fecha Resoluci\u00f3n Proveedor");
		}
		if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC")
				|| transicion.contains("F1FG")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
			Boolean ENVIAR = false;
			String VALOR = "";
			// An absent SMS Enviado field leaves VALOR empty rather than NULO, so it reaches the
			// tokenizer below, finds no tokens and leaves ENVIAR false.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("SMS Enviado")) {
					if (d.getValue() == null) {
						VALOR = "NULO";
					} else {
						VALOR = (String) d.getValue();
					}
				}
			}

			// El valor se guarda con el formato SMS-CRITICIDAD-PRIORIDAD-NUMERO
			String SMS = "";
			String CRI = "";
			String PRI = "";
			String NUM = "";
			if (!VALOR.equalsIgnoreCase("NULO")) {
				// Tokens are split on the dash and taken in order as SMS, CRI, PRI and NUM.
				StringTokenizer st = new StringTokenizer(VALOR, "-");

				int numero = 1;
				while (st.hasMoreTokens()) {
					if (numero == 1) {
						SMS = st.nextToken();
						log.info(">>>>>>>>" + SMS);
					} else {
						if (numero == 2) {
							CRI = st.nextToken();
							log.info(">>>>>>>>" + CRI);
						} else {
							if (numero == 3) {
								PRI = st.nextToken();
								log.info(">>>>>>>>" + PRI);
							} else {
								if (numero == 4) {
									NUM = st.nextToken();
									log.info(">>>>>>>>" + NUM);
								}
							}
						}
					}
					numero = numero + 1;
				}

				// ENVIAR becomes true only when the first token is not SI and both the second and
				// third are Alta. For example, NO-Alta-Alta-3 gives true, while SI-Alta-Alta-3 or
				// NO-Media-Alta-3 gives false.
				if (!SMS.equalsIgnoreCase("SI")) {
					if (CRI.equalsIgnoreCase("Alta")) {
						if (PRI.equalsIgnoreCase("Alta")) {
							ENVIAR = true;
						}
					}
				}
			}
			// Here COMPONENTE is used only in the SMS text. A null or empty result becomes NULO,
			// but a thrown exception leaves it as the empty string it started with.
			String COMPONENTE = "";
			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				// Obtiene la conexión.
				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

				log.info("Componente del Servicio: " + COMPONENTE);
				if (COMPONENTE == null || COMPONENTE.equalsIgnoreCase("")) {
					COMPONENTE = "NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				// Libera la conexión.
				db.freeConnection(conexion);

			}
			if (ENVIAR) {
				SEVERIDAD = "";
				// TIPO is passed empty to calculaEnviarSMS below, alongside the queried
				// criticality and the urgency name.
				TIPO = "";

				SEVERIDAD = urgency.getName();

				// obtiene criticidad
				String criticidad = "";
				db = null;
				conexion = null;
				db = new DB();
				try {
					// Obtiene la conexión.
					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					// Libera la conexión.
					db.freeConnection(conexion);

				}

				CRITICIDAD = criticidad;
				log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);
				log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: "
						+ SEVERIDAD + " ; Tipo: " + TIPO);

				// The SMS is sent only if calculaEnviarSMS accepts the criticality, severity and
				// type. The text combines the ticket id and component with the suffix from the
				// properties file, and goes to the numbers listed there. If loading fails, the
				// error is logged and sending still goes ahead with whatever smsProp holds, and a
				// missing key gives null from getProperty.
				if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO)) {
					// ********* ENVIO DE SMS****************
					log.info("NAOSLOG : Enviar SMS");
					Properties smsProp = new Properties();
					try {
						UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					} catch (IOException e) {
						log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: "
								+ "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					}

					String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + this.getIncidentId()
							+ ", Prioridad: Alta, Servicio: " + COMPONENTE + ". ";

					PasarelaSms.enviaNotificacionesSms(texto + smsProp.getProperty("PEREA1_0.texto.sms"),
							smsProp.getProperty("PEREA1_0.numeros.moviles"));
				} else {
					log.info("NAOSLOG : NO Enviar SMS");
				}

			}// FIN ENVIO

		} else if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
				|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
				|| transicion.contains("FJFL") || transicion.contains("FKFL")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");

			// This branch only sends a fixed notice about the pending ticket. Its recipients are
			// the creator's mail and the contact email, in that order.
			String tituloCorreo = "Pendiente Informacion";

			// Creacion de lista de destinatarios
			List<String> listaDistribucion = new ArrayList<String>();
			// Lista distribucion añade el correo del creador del tique y
			// el correo de contacto.
			listaDistribucion.add(this.getCreatedUser().getMail());
			listaDistribucion.add(this.getContactEmail());

			String contenidoCorreo = "Tiene pendiente el tique NAOS : " + this.getIncidentId()
					+ "\n\n\n"
					+ "Pongase en contacto con el servicio de CAU a trav\u00e9s del mailto:cau@soporte.example"
					+ "\n\n" + "O a trav\u00e9s del tel\u00e9fono: 100200";
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");

		}
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");

	}

	/**
	 * Decides whether a transition may proceed and returns RESULTADO. A failing check sets it
	 * false, and most checks also set an output text. Later checks still run, so the last text set
	 * is the one left. The final validation group runs only if nothing earlier failed.
	 */
	@Override
	public boolean preTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
		Boolean RESULTADO = true;
		String TIPO = "";

		// The ticket data is loaded here only for its description, which becomes the body of a new
		// HGP issue.
		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());
		// OBTENCION DE ENCOMIENDA DEL SERVICIO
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
		// HGP synchronisation runs only for these transitions and only when Encomienda is set; a
		// null field becomes NULO and skips it. Every failure inside sets RESULTADO to false; a
		// failed lookup skips creation, other later steps still run, and no output text is set
		// for those failures.
		if (transicion.contains("F1FU") || transicion.contains("FVFU")) {
			if (!(ENCOMIENDA.equalsIgnoreCase("NULO"))) {

				Long idHGP = (long) 0;
				// props is the only instance state this class writes. It is reloaded from
				// ConfiguracionPortales on each synchronising transition and supplies every
				// redmine.* key used below.
				props = ConfiguracionPortales.getPropiedades();
				// Obtener la fecha actual. El método Date() nos devuelve
				// la fecha y la hora
				Date fechaActual = new Date();
				// Formatear fechas en Java
				SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));
				// fecha is the current day in the numeric yyyy-MM-dd pattern, sent as the date of
				// both creation and update calls.
				String fecha = formateador.format(fechaActual);
				String beneficiario = this.organization.getName();
				log.info("Beneficiario:" + beneficiario);
				String descripcion = tique.getDescription();
				String descripcionSinTags = "";
				HGP hgpUtil = new HGPImpl();
				descripcionSinTags = hgpUtil.eliminarTags(descripcion);

				log.info("Descripci\u00f3n sin tags:" + descripcionSinTags);
				// Organisation names are mapped before being sent. Two names are rewritten to
				// another spelling, the listed codes pass unchanged in their stored case, and any
				// other name becomes an empty string. For example, cprel becomes CPREAL, CSALUD
				// stays CSALUD, and an unlisted code is sent empty.
				if (beneficiario.equalsIgnoreCase("CPREL")) {
					beneficiario = "CPREAL";
				} else if (beneficiario.equalsIgnoreCase("SANDETEL")) {
					beneficiario = "Sandetel";
				} else if (beneficiario.equalsIgnoreCase("CEC") || beneficiario.equalsIgnoreCase("CHAP")
						|| beneficiario.equalsIgnoreCase("CEP") || beneficiario.equalsIgnoreCase("CSALUD")
						|| beneficiario.equalsIgnoreCase("CIPS") || beneficiario.equalsIgnoreCase("CEEC")
						|| beneficiario.equalsIgnoreCase("CFV") || beneficiario.equalsIgnoreCase("CTD")
						|| beneficiario.equalsIgnoreCase("CCUL") || beneficiario.equalsIgnoreCase("CJI")
						|| beneficiario.equalsIgnoreCase("CAPDER") || beneficiario.equalsIgnoreCase("CMAOT")
						|| beneficiario.equalsIgnoreCase("SAE")) {
					beneficiario = beneficiario;
				} else {
					// Ponemos un string vacio
					beneficiario = "";
				}
				String estadoActual = "";
				Integer idHGPEntero = 0;
				ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
				try {
					// A null id from ExisteTiqueHGP would throw NullPointerException inside this
					// try and be treated like a failed lookup. intValue keeps only the low 32 bits
					// of the Long.
					idHGP = hgp.ExisteTiqueHGP(this.getIncidentId());
					log.info("Id de HGP:" + idHGP);
					idHGPEntero = idHGP.intValue();
				} catch (Exception e) {
					RESULTADO = false;
					log.error("Error al consultar el tique HGP:" + e.toString());
				}
				// An id above zero means this ticket already has a linked HGP issue. If the lookup
				// threw, RESULTADO is already false and no new issue is created.
				if (idHGPEntero > 0) {
					// Comprobar estado del tique en HGP
					StringBuilder xmlRespuesta = new StringBuilder();
					// If fetching the issue fails, xmlRespuesta is still the new empty
					// StringBuilder, and the status read below runs on it.
					try {
						xmlRespuesta = hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"),
								props.getProperty("redmine.apiAccessKey"), idHGPEntero);
					} catch (Exception e1) {
						RESULTADO = false;
						log.error(e1.toString());
					}
					try {
						estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta, "status", "id");
						log.info("Estado del tique en HGP:" + estadoActual);
					} catch (Exception e1) {
						RESULTADO = false;
						log.error(e1.toString());
					}
					StringBuilder resultado = new StringBuilder();
					// Status ids are compared as text with the configured ids. If the status is
					// neither final nor cancelled, an executed issue is reopened to the
					// in-progress status and any other status only gets a comment. A final or
					// cancelled issue leads to a new issue being created.
					if (!estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal"))
							&& !estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado"))) {
						if (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))) {
							// Actualizar estado del tique reabriéndolo
							log.info("Id de HGP a actualizar:" + idHGPEntero);
							try {
								// Integer.valueOf throws NumberFormatException when a configured
								// id is missing or not numeric. That is caught here and makes
								// RESULTADO false, but the reopening comment below is still
								// attempted afterwards.
								resultado = hgpUtil.actualizarTique(props.getProperty("redmine.uri"),
										props.getProperty("redmine.apiAccessKey"),
										Integer.valueOf(props.getProperty("redmine.idProyecto")), idHGPEntero,
										Integer.valueOf(props.getProperty("redmine.idTracker")),
										Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")),
										Integer.valueOf(props.getProperty("redmine.idPrioridad")),
										Integer.valueOf(props.getProperty("redmine.idAutor")),
										Integer.valueOf(props.getProperty("redmine.idAssigned")), fecha,
										Integer.valueOf(props.getProperty("redmine.idFacturacion")),
										props.getProperty("redmine.Facturacion"),
										props.getProperty("redmine.mensajeCambioEstado"),
										Integer.valueOf(props.getProperty("redmine.idNAOS")),
										this.getIncidentId().intValue(),
										Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
								log.info("Tique actualizado en HGP" + idHGPEntero);

							} catch (NumberFormatException e) {
								RESULTADO = false;
								log.error(e.toString());
							} catch (Exception e) {
								RESULTADO = false;
								log.error(e.toString());
							}
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),
									"Se ha reabierto el tique en HGP: " + idHGPEntero);
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (ExternalClassServiceException e) {
								RESULTADO = false;
								log.error("Error al a\u00f1adir comentario" + e.toString());

							}
						} else {
							// Seguimos trabajando en el tique existente
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),
									"El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: "
											+ idHGPEntero);
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (ExternalClassServiceException e) {
								RESULTADO = false;
								log.error("Error crear tique" + e.toString());
							}

						}
					} else {
						// Crear un nuevo tique
						try {
							log.info("Autor tique:" + props.getProperty("redmine.idAutor"));
							// Creation, reading the new id, storing it and commenting share one
							// try, so a failure at any step skips the rest. The comment is added
							// only while RESULTADO is still true, so an earlier failed status read
							// also suppresses it.
							resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"),
									props.getProperty("redmine.apiAccessKey"),
									Integer.valueOf(props.getProperty("redmine.idProyecto")),
									Integer.valueOf(props.getProperty("redmine.idTracker")),
									Integer.valueOf(props.getProperty("redmine.idStatus")),
									Integer.valueOf(props.getProperty("redmine.idPrioridad")),
									Integer.valueOf(props.getProperty("redmine.idAutor")),
									Integer.valueOf(props.getProperty("redmine.idAssigned")), this.subject,
									descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")),
									props.getProperty("redmine.Facturacion"),
									Integer.valueOf(props.getProperty("redmine.idNAOS")),
									this.getIncidentId().intValue(),
									Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
							// The id element of the creation response is stored against this
							// ticket's id by insertarIdHGP. The next synchronisation then finds
							// the issue through ExisteTiqueHGP.
							String salida = hgpUtil.ObtenerValorXml(resultado, "id", null);

							log.info("Tique creado en HGP" + salida);
							String insercion = hgp.insertarIdHGP(Long.toString(this.getIncidentId()), salida);
							log.info(insercion);
							if (RESULTADO) {
								TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),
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
					}
				} else if (RESULTADO) {

					// Crear un tique
					log.info("Se va a crear nuevo tique en HGP");
					// This branch is reached when no linked issue exists, that is an id of zero or
					// below, and the lookup itself did not fail.
					String salida = "";
					StringBuilder resultado = new StringBuilder();

					try {
						resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"),
								props.getProperty("redmine.apiAccessKey"),
								Integer.valueOf(props.getProperty("redmine.idProyecto")),
								Integer.valueOf(props.getProperty("redmine.idTracker")),
								Integer.valueOf(props.getProperty("redmine.idStatus")),
								Integer.valueOf(props.getProperty("redmine.idPrioridad")),
								Integer.valueOf(props.getProperty("redmine.idAutor")),
								Integer.valueOf(props.getProperty("redmine.idAssigned")), this.subject,
								descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")),
								props.getProperty("redmine.Facturacion"),
								Integer.valueOf(props.getProperty("redmine.idNAOS")),
								this.getIncidentId().intValue(),
								Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
						salida = hgpUtil.ObtenerValorXml(resultado, "id", null);

						log.info("Tique creado en HGP" + salida);
						String insercionNAOS = hgp.insertarIdHGP(String.valueOf(this.getIncidentId()), salida);
						log.info(insercionNAOS);
					} catch (Exception e) {
						RESULTADO = false;
						log.error("Error crear tique" + e.toString());

					}
					// Same rule: a failed creation suppresses the comment.
					if (RESULTADO) {
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),
								"Se ha creado el tique en HGP: " + salida);
						try {
							iClassesExternalService.anadirComentario(comentario);
						} catch (Exception e) {
							RESULTADO = false;
							log.error("Error crear tique" + e.toString());

						}

					}

				}
			}
		}
		// These codes are matched exactly, ignoring case, not as substrings. The transition is
		// blocked only when Motivo recategorizado is present with a null value; an absent field
		// does not block it.
		if (transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")) {
			Boolean CIERRE = false;

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Motivo recategorizado")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}

			if (CIERRE == true) {
				setOutputText(
						"Debe incluir un dato v\u00e1lido en el campo : 'Categorizaci\u00f3n Resolucion', para poder realizar esta transici\u00f3n");
				RESULTADO = false;

			}
		}
		// FHFM and FJFN also belong to the resolution group below, so both checks run for them,
		// and the later message replaces this one if both fail.
		if (transicion.contains("FHFM") || transicion.contains("FJFN") || transicion.contains("FHFI")
				|| transicion.contains("FJFK")) {
			Boolean CIERRE = false;
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificaci\u00f3n Proveedor")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}
			if (CIERRE == true) {
				setOutputText(
						"Debe marcar una opci\u00f3n en el campo : 'Clasificaci\u00f3n Proveedor', para poder realizar esta transici\u00f3n");
				RESULTADO = false;
			}
		}
		// For resolution transitions, the stored Código Petición must equal the code the catalogue
		// gives for the current classification and subclassification. For example, if the
		// subclassification changed after Actualizar Datos last ran, the codes differ and the
		// transition is refused.
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM")
				|| transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN")
				|| transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN")) {
			Boolean CIERRE = false;
			Boolean CIERRE2 = false;
			String CODIGOPETICIONOLD = "";

			String CLASIFICACION = "";
			String SUBCLASIFICACION = "";
			String CODIGOPETICION = "";
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Cat\u00e1logo de peticiones - Clasificaci\u00f3n")) {
					if (d.getValue() == null) {
						CLASIFICACION = "NULO";
					} else {
						CLASIFICACION = (String) d.getValue();
					}
				}

			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Cat\u00e1logo de peticiones - Subclasificaci\u00f3n")) {
					if (d.getValue() == null) {
						SUBCLASIFICACION = "NULO";
					} else {
						SUBCLASIFICACION = (String) d.getValue();
					}
				}

			}
			log.info("NAOSLOG : Clasificaci\u00f3n: " + CLASIFICACION + "Subclasificaci\u00f3n: " + SUBCLASIFICACION);
			log.info("Valor de la clasificaci\u00f3n : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
			ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
			LeerFichero lee = new LeerFichero();
			try {
				peticiones = lee.devolverTodasPeticiones();
			} catch (FileNotFoundException e) {
				log.error("Error: " + e.toString());
				e.printStackTrace();
			}
			log.info("NAOSLOG : Tama\u00f1o de la lista de peticiones: " + peticiones.size());
			log.info("Valor de la clasificaci\u00f3n : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
			for (Peticion peticion : peticiones) {
				log.info(CLASIFICACION + "-" + SUBCLASIFICACION);
				log.info(peticion.getClasificacion() + "-" + peticion.getNombre());
				if (peticion.getNombre().equalsIgnoreCase(SUBCLASIFICACION)
						&& peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION)) {
					CODIGOPETICION = peticion.getCodigoPeticion();
				}

			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("C\u00f3digo Petici\u00f3n")) {
					if (d.getValue() == null) {
						CODIGOPETICIONOLD = "NULO";
					} else {
						CODIGOPETICIONOLD = (String) d.getValue();
					}
				}
			}
			log.info("C\u00f3digo Petici\u00f3n nuevo:" + CODIGOPETICION);
			log.info("C\u00f3digo Petici\u00f3n antiguo:" + CODIGOPETICIONOLD);
			// The comparison uses equals and is case-sensitive, unlike the catalogue match. A null
			// stored code becomes NULO, so it differs from any catalogue code other than NULO.
			if (!(CODIGOPETICION.equals(CODIGOPETICIONOLD))) {
				CIERRE2 = true;
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categorizaci\u00f3n Resoluci\u00f3n")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}
			log.info("Codigos de petici\u00f3n iguales:" + CIERRE2);
			// A missing Categorización Resolución takes precedence: its message is set and the code
			// mismatch is not reported. Both cases make RESULTADO false.
			if (CIERRE == true) {
				setOutputText(
						"Debe incluir un dato v\u00e1lido en el campo : 'Categorizaci\u00f3n Resoluci\u00f3n' o Finalizado OK "
								+ "en el caso de que sea Trabajo programado o Documentaci\u00f3n, para poder realizar esta transici\u00f3n");
				RESULTADO = false;

			} else {
				if (CIERRE2) {
					setOutputText("Debe de realizar de nuevo la tarea Actualizar Datos");
					RESULTADO = false;
				}
			}

		}

		// PRETRANSICION DE VALIDACION

		if (RESULTADO == true) {
			// This final check runs for codes containing SD_ or SDK_WFGEN_FRESOLUCION, and only if
			// nothing above failed. It first requires a known component and severity, then
			// non-null Criticidad, Prioridad and Fecha Resolucion. TIPO is Petición, so the
			// Documentación exemption below does not apply.
			if (transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION")) {

				String SEVERIDAD = "";
				String PRIORIDADOLD = "";
				
				String CRITICIDADOLD = "";
				String FECHARES = "";

				TIPO = "Petici\u00f3n";
				String COMPONENTE = "";
				// OBTENGO EL COMPONENTE DEL SERVICIO
				DB db = null;
				Connection conexion = null;
				db = new DB();
				try {
					// Obtiene la conexión.
					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

					log.info("Componente del Servicio: " + COMPONENTE);
					if (COMPONENTE == null || COMPONENTE.equalsIgnoreCase("")) {
						COMPONENTE = "NULO";
					}
				} catch (Exception e) {
					log.error("Error en getParameters", e);
					COMPONENTE = "NULO";
				} finally {
					// Libera la conexión.
					db.freeConnection(conexion);

				}
				// BLOQUE PARA VERIFICAR QUE SIEMPRE HAYA UN CRITICIDAD,PRIORIDAD Y
				// FECHARES
				
				for (DataTaskField d : getIncidentParams()) {
					// One pass reads all three fields. An absent field leaves its variable empty
					// instead of NULO, so it passes the emptiness test below.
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
			

				SEVERIDAD = urgency.getName();

				if (!(COMPONENTE.equalsIgnoreCase("NULO"))
						&& !(SEVERIDAD.equalsIgnoreCase("NULO"))) {			
					if (CRITICIDADOLD.equalsIgnoreCase("NULO")||PRIORIDADOLD.equalsIgnoreCase("NULO")||
							FECHARES.equalsIgnoreCase("NULO")) {
						if (!TIPO.equalsIgnoreCase("Documentaci\u00f3n")) {
							setOutputText(
									"Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vac\u00edos. Por favor verifique los datos");
							log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vac\u00edos. " +
									"Por favor verifique los datos");
							RESULTADO = false;
	
						}
					}
				} else {
					setOutputText(
							"Los campos Servicio y Severidad no pueden estar vac\u00edos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vac\u00edos. Por favor verifique los datos");
					RESULTADO = false;
				}

			}

		}
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");

		return RESULTADO;
	}

	/**
	 * Validates a save of the data-entry task. After comprobar passes, it recomputes priority and
	 * category from the catalogue and criticality and component code from the database. It refuses
	 * the save with a message if any of these differs from the stored field, ignoring case. When
	 * all match, it adds to the ticket each user the component lists who is not yet affected and
	 * is not the contact user. Any other task code returns true without action.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean saveTask(String tarea, List<DataTaskField> arg1) {
		// Cuando se quiera actualizar datos es valido el CAMBIO.
		// SE comprueba el componente y la severidad.
		// si esto no esta valido muestra un mensaje
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);
		Boolean RESULTADO = true;
		Boolean RESULTADO2 = true;
		if (tarea.contains("F1T1")) {
			String COMPONENTE = "";
			// OBTENGO EL COMPONENTE DEL SERVICIO
			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				// Obtiene la conexión.
				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

				log.info("Componente del Servicio: " + COMPONENTE);
				if (COMPONENTE == null || COMPONENTE.equalsIgnoreCase("")) {
					COMPONENTE = "NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE = "NULO";
			} finally {
				// Libera la conexión.
				db.freeConnection(conexion);

			}
			// comprobar runs after the component lookup, and a false result returns at once,
			// leaving comprobar's message as the output text.
			RESULTADO = comprobar();
			if (RESULTADO == false) {
				return RESULTADO;
			}
			String TIPO = "";
			String SEVERIDAD = "";

			String CATEGORIA = "";
			String CATEGORIANEW = "";
			String PRIORIDADNEW = "";
			String PRIORIDADOLD = "";

			// CRITICIDADNEW starts as NULO and changes only in the catalogue branch. If that
			// branch is skipped, the comparison below sees NULO against the stored criticality.
			String CRITICIDADNEW = "NULO";
			String CRITICIDADOLD = "";

			String CODIGOOLD = "";
			String CODIGONEW = "";
			for (DataTaskField d : getIncidentParams()) {
				// TIPO is set inside the loop, so it holds Petición only if getIncidentParams has
				// at least one element. With none, the catalogue branch is skipped and the new
				// values stay at their defaults.
				TIPO = "Petici\u00f3n";
				if (d.getName().equals("Categor\u00eda de petici\u00f3n")) {
					if (d.getValue() == null) {
						CATEGORIA = "NULO";
					} else {
						CATEGORIA = (String) d.getValue();
					}
				}

			}
			SEVERIDAD = urgency.getName();
			for (DataTaskField d : getIncidentParams()) {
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
				if (d.getName().equals("C\u00f3digo Interno Componente de Servicio")) {
					if (d.getValue() == null) {
						CODIGOOLD = "NULO";
					} else {
						CODIGOOLD = (String) d.getValue();
					}
				}
			}

			if (RESULTADO2 == false) {
				return RESULTADO2;
			}
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);
			SEVERIDAD = urgency.getName();
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);
			// A save is refused when the component lookup gave NULO or when the urgency name is
			// literally NULO.
			if ((COMPONENTE.equalsIgnoreCase("NULO")) || (SEVERIDAD.equalsIgnoreCase("NULO"))) {
				setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vac\u00edos. Por favor verifique los datos");
				RESULTADO = false;
			} else {
				if (TIPO.equalsIgnoreCase("Petici\u00f3n")) {
					String PETICION = "";
					String SUBCLASIFICACION = "";
					String CLASIFICACION = "";
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Cat\u00e1logo de peticiones - Clasificaci\u00f3n")) {
							if (d.getValue() == null) {
								CLASIFICACION = "NULO";
							} else {
								CLASIFICACION = (String) d.getValue();
							}
						}
						if (d.getName().equals("Cat\u00e1logo de peticiones - Subclasificaci\u00f3n")) {
							if (d.getValue() == null) {
								SUBCLASIFICACION = "NULO";
							} else {
								SUBCLASIFICACION = (String) d.getValue();
								// PETICION is set only for a non-null subclassification. A null
								// one leaves it empty, so the catalogue match below compares
								// nombre against an empty string.
								PETICION = SUBCLASIFICACION;
							}
						}
					}
					log.info("NAOSLOG : PETICION: " + PETICION);
					ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
					LeerFichero lee = new LeerFichero();
					try {
						peticiones = lee.devolverTodasPeticiones();
					} catch (FileNotFoundException e) {
						log.error("Error: " + e.toString());
						e.printStackTrace();
					}
					// As in getParameters, this match uses nombre and clasificación, ignoring case.
					// The last matching entry wins, and no match leaves PRIORIDADNEW and
					// CATEGORIANEW empty.
					for (Peticion peticion : peticiones) {
						if (peticion.getNombre().equalsIgnoreCase(PETICION)
								&& peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION)) {
							PRIORIDADNEW = peticion.getPrioridad();
							CATEGORIANEW = peticion.getTipoPeticion();
							// OBTENIDO LA PRIORIDAD
						}
					}

					String criticidad = "";
					String codigoComponente = "";
					db = null;
					conexion = null;
					db = new DB();
					try {
						// Obtiene la conexión.
						conexion = db.getConnection();

						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
						// SEGUNDA CONSULTA
						// Obtiene la conexión.
						conexion = db.getConnection();
						codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
					} catch (Exception e) {
						log.error("Error en getParameters", e);
					} finally {
						// Libera la conexión.
						db.freeConnection(conexion);

					}
					// When the database lookups throw, criticidad and codigoComponente stay empty
					// and are compared as they are with the stored values below.
					CODIGONEW = codigoComponente;

					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					CRITICIDADNEW = criticidad;

					log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01 ; Prioridad="
							+ PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW + "Categor\u00eda Nueva: " + CATEGORIANEW);
				}

				// COMPARACION DE ATRIBUTOS NUEVOS Y ANTIGUOS
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD
						+ "   " + CATEGORIA + " " + CODIGOOLD);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW
						+ "   " + CATEGORIANEW + " " + CODIGONEW);
				// Example: a stored Prioridad of Media while the catalogue now gives Alta refuses
				// the save with the message. Values that differ only in case pass, because every
				// comparison ignores case.
				if ((!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD))
						|| (!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)) 
						|| (!CATEGORIANEW.equalsIgnoreCase(CATEGORIA))
						|| (!CODIGONEW.equalsIgnoreCase(CODIGOOLD))) {
					RESULTADO = false;
					setOutputText(
							"Su modificaci\u00f3n implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
				}
			}
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
			// The component is looked up again before users are added. If this query throws,
			// COMPONENTE keeps the value from the first lookup instead of becoming NULO.
			if (RESULTADO) {

				// COMPROBAMOS COMPONENTE Y USUARIOS AFECTADOS
				// OBTENGO EL COMPONENTE DEL SERVICIO
				db = null;
				conexion = null;
				db = new DB();
				try {
					// Obtiene la conexión.
					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

					log.info("Componente del Servicio: " + COMPONENTE);
					if (COMPONENTE == null || COMPONENTE.equalsIgnoreCase("")) {
						COMPONENTE = "NULO";
					}
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					// Libera la conexión.
					db.freeConnection(conexion);

				}
				if (!COMPONENTE.equalsIgnoreCase("NULO")) {
					AnadeUsuarioContacto usuario = new AnadeUsuarioContacto();
					String usuariosAfectados = "";
					try {
						usuariosAfectados = usuario.usuariosAfectadosActuales(getIncidentId());
					} catch (ClassNotFoundException e1) {
						log.error(e1.toString());
					}
					log.info("Usuarios afectados previos: " + usuariosAfectados);

					if (!COMPONENTE.equalsIgnoreCase("NULO")) {
						ArrayList<String> listaUsuarios = new ArrayList<String>();
						try {
							listaUsuarios = usuario.usuariosAfectados(COMPONENTE);
						} catch (ClassNotFoundException e) {
							log.error("Clase no encontrada : " + e.toString());
						}

						// For each user name listed for the component, idUsuarioAfectado turns the
						// name into an id for esAfectado and anadirUsuario. If esAfectado throws,
						// afectado stays false and adding the user is attempted anyway.
						for (String usuarios : listaUsuarios) {

							Boolean afectado = false;
							try {
								afectado = usuario.esAfectado(getIncidentId(),
										usuario.idUsuarioAfectado(usuarios));
							} catch (ClassNotFoundException e) {
								log.error(e.toString());
							}

							log.info("\u00bfEs afectado?: " + afectado);

							// Añadimos al usuario del componente si aún no está afectado
							// y no es el usuario de contacto del tique.
							if (afectado == false) {
								// The listed name is compared with the contact user's getUserId
								// value as text, so the contact user is not added as an affected
								// user.
								if (!usuarios.equals(this.contactUser.getUserId())) {
									try {
										usuario.anadirUsuario(getIncidentId(), usuario.idUsuarioAfectado(usuarios));
									} catch (ClassNotFoundException e) {
										log.error(e.toString());
									}
								}

							}
							log.info("Usuario afectado del Componente: " + usuarios);
						} // Fin for
					}

				}

			}

		}

		// RESULTADO is false only when the component, severity or comparison checks refused the
		// save; comprobar's failure returned earlier.
		return RESULTADO;
	}
}
