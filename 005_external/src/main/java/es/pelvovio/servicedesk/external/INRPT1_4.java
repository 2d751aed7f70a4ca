/*
 * Handles the workflow hooks for an incident ticket: getParameters fills and locks task form
 * fields, preTransaction validates a transition and links the ticket to an HGP ticket,
 * postTransaction sends SMS and mail, and saveTask rejects a save whose stored service data differ
 * from a fresh recomputation. Every method reads and writes fields from getIncidentParams(),
 * matched by display name, and runs ConsultasNAOS queries keyed by getIncidentId() on a DB
 * connection it opens itself. The Criticidad, Prioridad, Fecha Resolucion and SMS Enviado values
 * written by getParameters are the ones the other three methods read back. The task or transition
 * code chooses, by substring, which blocks run.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;
import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;

/**
 * Uses inherited members (getIncidentParams, getIncidentId, urgency, organization, setOutputText
 * and the notification and comment services) and keeps no state of its own besides the logger, so
 * each call works only from the ticket data and fresh database queries.
 */
public class INRPT1_4 extends DataTaskExternalPlus {
	private static Log log = LogFactory.getLog(INRPT1_4.class);

	/**
	 * Returns the fields to show for a task, each already changed in place: the DataTaskField
	 * objects added to the list are the ones yielded by getIncidentParams(), so setValue and
	 * setDisabled act on those objects as well as on what is returned. A task code that matches
	 * neither block gives an empty list, and a field whose display name matches no loop is left
	 * out.
	 */
	public java.util.List<DataTaskField> getParameters(String tarea) {

		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);
		boolean RESULTADO = true; // RESULTADO=true --> Todo correcto, RESULTADO=false --> Incorrecto
		boolean RESULTADO2 = true; // RESULTADO2=true--> Todo correcto, RESULTADO2 =false--> Incorrecto
		String TIPO = "";
		String TIPOAUX = "";
		String tiempoResolucion = "";
		String tiempoRespuesta = "";
		String COMPONENTE = "";
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();

		TIPO = "Incidencia";

		DB db = null;
		Connection conexion = null;
		db = new DB();

		try {
			conexion = db.getConnection();
			ConsultasNAOS consultaNAOS = new ConsultasNAOS();

			COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

			// A null or empty component becomes the NULO marker that skips the calculation below.
			// If the query throws, COMPONENTE is set to NULO as well.
			if (COMPONENTE == null || COMPONENTE.equals("")) {
				COMPONENTE = "NULO";
			}
		} catch (Exception e) {
			log.error("Error en getParameters", e);
			COMPONENTE = "NULO";
		} finally {
			// Released in finally so the connection goes back on both the success path and the
			// error path; the same pattern is repeated for every query block in this class.
			db.freeConnection(conexion);
		}

		log.info("Componente del Servicio: " + COMPONENTE);

		// For F1T1 the service data are derived from the component: criticality, schedule, mandate
		// and component code come from the database, priority from criticality and urgency, and
		// the resolution date from the creation time plus the increment hours.
		if (tarea.contains("F1T1")) {

			TIPO = "Incidencia";

			if (!TIPO.equalsIgnoreCase("NULO")) {

				// Writes Incidencia into the TipoAux field when that field exists; TIPOAUX stays
				// empty otherwise, which is what the log line below shows.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("TipoAux")) {
						TIPOAUX = TIPO;
						d.setValue(TIPOAUX);
					}
				}
			}

			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: " + TIPOAUX);
			log.info("RESULTADO: " + RESULTADO);
			/**
			 * Comprueba el tipo de tique y que no haya errores previos; si todo es
			 * correcto se calculan y rellenan los datos del servicio
			 */
			if ((RESULTADO || (!TIPO.equals("Consulta") && !TIPO.equals("Documentación") && !TIPO.equals("Reclamación")
					&& !TIPO.equals("Incidencia"))) && RESULTADO && RESULTADO2) {
				String SEVERIDAD = "";
				String PRIORIDAD = "";
				String CRITICIDAD = "";
				java.util.Date FECHA = null;
				java.sql.Time HORA = null;
				java.util.Date FECHA2 = null;
				String Horario = null;
				String TEXTO_FECHA = "";
				int INCREMENTO = 0;
				int TRESPUESTA = 0;
				int TRESOLUCION = 0;
				ArrayList<Integer> resultados = new ArrayList<Integer>();

				// Severity is the name of the ticket's urgency; it feeds the priority calculation
				// and nothing else in this block.
				SEVERIDAD = urgency.getName();
				log.info("Componente del Servicio antes de entrar: " + COMPONENTE);
				// Solo se continua si el tique tiene componente de servicio

				if (!COMPONENTE.equalsIgnoreCase("NULO")) {

					if (TIPO.equalsIgnoreCase("Incidencia")) {

						String criticidad = "";
						String horario = "";
						String encomienda = "";
						String codigoComponente = "";
						boolean consultaCorrecta = false;

						db = null;
						conexion = null;
						db = new DB();
						try {
							// Criticality, schedule, mandate and component code are read in turn.
							// If one query throws, it and the ones after it keep their empty
							// default, and the fields below keep their stored values.
							conexion = db.getConnection();
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();

							criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

							conexion = db.getConnection();
							horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);

							conexion = db.getConnection();
							encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);

							conexion = db.getConnection();

							codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
							consultaCorrecta = true;
						} catch (Exception e) {
							log.error("Error en getParameters", e);
						} finally {
							db.freeConnection(conexion);
						}
						// metodo que devuelve la prioridad en funcion de la criticidad y severidad
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						// Priority depends only on the criticality string and the urgency name;
						// when the criticality query threw, criticidad is still the empty default
						// and is passed as it is, so the derived priority is whatever
						// calculaPrioridad returns for an empty criticality.
						PRIORIDAD = UtilidadesPortales.calculaPrioridad(criticidad, SEVERIDAD);

						log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

						CRITICIDAD = criticidad;
						log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

						Horario = horario;
						log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

						log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=INSTI00 ; Prioridad="
								+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						// Creation date and creation time come back as separate values, which is
						// why they are merged into one Calendar further down.
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());

						// asociamos fecha y hora de creacion, sacadas de la base de datos
						// y guardadas en la estructura SDBDCargaIncidencia
						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("Asociamos hora creacion de la incidencia WS: " + HORA);

						// metodo para calcular incremento
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

						// Devuelve incremento, tiempo de respuesta y tiempo de resolucion, en ese orden
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket("Incidencia",
								PRIORIDAD, Horario);
						// The returned list is read by position: index 0 is the increment in hours
						// used for Fecha Resolucion, index 1 the response time and index 2 the
						// resolution time. A list with fewer than three entries makes get throw
						// IndexOutOfBoundsException, which this method does not catch.
						resultados = calculoi.obtieneIncremento();
						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);
						// guardamos los tiempos en formato string
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

						log.info("NAOSLOG : Llamada a CalculaTipoTicket");
						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

						// fecha y hora de creacion combinadas
						Calendar RESOL1 = Calendar.getInstance();
						Calendar RESOL2 = Calendar.getInstance();
						Calendar FECHA1 = Calendar.getInstance();

						FECHA1.setTime(FECHA);

						Calendar HORA1 = Calendar.getInstance();
						HORA1.setTime(HORA);

						// Takes the calendar day from FECHA and the time of day from HORA, so a
						// ticket created on the 5th with HORA 09:30:00 starts counting from
						// 09:30:00 on the 5th; RESOL1 is the base the increment is added to.
						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DATE),
								HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DATE),
								HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						// Three cases pick how INCREMENTO hours are added. A 24x7 schedule with
						// Alta priority adds plain clock hours, so 22:00 plus 4 gives 02:00 the
						// next day. A 24x7 schedule with any other priority is counted by
						// CalculaIncremento against the 12x5 schedule. Any other schedule is
						// passed to CalculaIncremento as read. Horario must be non-null here,
						// since equalsIgnoreCase is called on it.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2 = RESOL1.getTime();

							// Date.toString() writes the pattern EEE MMM dd HH:mm:ss zzz yyyy, the
							// same text form that the provider branch below parses back, so Fecha
							// Resolucion and Fecha Resolución Proveedor hold dates in one format.
							TEXTO_FECHA = FECHA2.toString();
							RESOL2.add(Calendar.HOUR, TRESOLUCION);
						} else {
							if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
								TEXTO_FECHA = FECHA2.toString();
							} else {
								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
								TEXTO_FECHA = FECHA2.toString();
							}
						}
						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

						// ahora pondremos los campos a disabled y seran modificados si y solo si el
						// valor es cambiado.
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Código Interno Componente de Servicio")) {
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

						// Prioridad, Fecha Resolucion and the two provider times are written
						// without the consultaCorrecta guard, so they are recomputed on every call
						// even after a failed query.
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Prioridad")) {
								d.setValue(PRIORIDAD);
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
						} // fin for

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
								d.setDisabled(true);
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}
						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}
						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
							}
						}

						//se dejan los valores de SMS
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("SMS Enviado")) {
								String SMSVALOR = "";
								if (d.getValue() != null) {
									SMSVALOR = ((String) d.getValue());
								}
								log.info("Valor SMS:" + SMSVALOR);
								// A null value or one starting with NO--- is rebuilt with counter
								// 0. If criticality and priority are both empty, the rebuilt value
								// is NO---0, which again starts with NO---, so the marker is
								// rebuilt on every call until both have values.
								if (d.getValue() == null || SMSVALOR.startsWith("NO---")) {
									d.setValue("NO" + "-" + CRITICIDAD + "-" + PRIORIDAD + "-" + "0");
								} else {

									String VALOR = (String) d.getValue();
									// StringTokenizer skips empty parts, so an empty part shifts
									// the later ones left: SI--Alta-1 yields SMS SI, CRI Alta, PRI
									// 1 and an empty NUM. Tokens after the fourth are counted but
									// not stored.
									StringTokenizer st = new StringTokenizer(VALOR, "-");
									int numero = 1;
									String SMS = "";
									String CRI = "";
									String PRI = "";
									String NUM = "";

									while (st.hasMoreTokens()) {

										if (numero == 1) {
											SMS = st.nextToken();
											log.info("SMS: " + SMS);
										} else if (numero == 2) {
											CRI = st.nextToken();
											log.info("CRI: " + CRI);
										} // fin if
										else if (numero == 3) {
											PRI = st.nextToken();
											log.info("PRI: " + PRI);
										} else if (numero == 4) {
											NUM = st.nextToken();
											log.info("NUM: " + NUM);
										}
										numero++;
									} // fin del while

									// Comparisons ignore case; when either value changed but NUM
									// is neither 0 nor 1 (for example 2 or empty), the stored
									// marker is kept unchanged.
									if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD)) {
										if (NUM.equalsIgnoreCase("0")) {
											d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-" + "1");
										} else if (NUM.equalsIgnoreCase("1")) {
											d.setValue(SMS + "-" + CRI + "-" + PRI + "-" + "2");
										}
									}
								}
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
						}
					}
				} else {
					// Without a service component the resolution date cannot be computed, so the
					// locked Fecha Resolucion field carries a message asking the user to classify
					// the ticket instead of a date.
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolucion")) {
							d.setValue(
									"POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}

				}

			} // fin del if
		} // Fin del T1

		// For these provider tasks the method either only locks the service fields, or, when the
		// provider resolution date is still unset and resolution hours exist, computes that date
		// from the current time.
		if (tarea.contains("FFT1") || tarea.contains("FGT1") || tarea.contains("FIT3") || tarea.contains("FKT3")) {

			String FechaAux = "";
			String tiempoRespuestaProveedor = "";
			String PRIORIDAD = "";
			String SEVERIDAD = "";
			String FECHARES = "";
			String FECHARESOLUCION = "";

			SEVERIDAD = urgency.getName();
			TIPO = "Incidencia";

			// guardamos la fecha resolucion proveedor para pasarla por parametro
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resolución Proveedor")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
						;
					} else {
						FECHARES = ((String) d.getValue());
					}
				}
			}

			db = null;
			conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: " + COMPONENTE);
				// Only a null result becomes NULO here; an empty string, or a query that throws,
				// leaves COMPONENTE as it was. In this block the component is used only in the log
				// line before the date calculation.
				if (COMPONENTE == null) {
					COMPONENTE = "NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);
			}

			// guardamos la fecha resolucion para pasarla por parametro
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resolucion")) {
					if (d.getValue() == null) {
						FECHARESOLUCION = "NULO";
						;
					} else {
						FECHARESOLUCION = ((String) d.getValue());
					}
				}
			}

			// guardamos la prioridad resolucion para pasarla por parametro
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
						;
					} else {
						PRIORIDAD = ((String) d.getValue());
					}
				}
			}

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
						;
					} else {
						tiempoRespuestaProveedor = ((String) d.getValue());
					}
				}
			}
			log.info("Fecha Res " + FECHARES + " TIPO " + TIPO);

			// TIPO is always Incidencia here, so the branch depends only on the provider
			// resolution date and hours. Once the date holds a value other than NULO or empty, or
			// the hours are NULO or empty, the fields are only locked; otherwise that date is
			// computed from now.
			if ( !(FECHARES.equals("NULO") || FECHARES.equals("")) || tiempoRespuestaProveedor.equals("NULO") || tiempoRespuestaProveedor.equals("") || TIPO.equalsIgnoreCase("Reclamación")
					|| TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación")) {

				// Locking branch: Clasificación Proveedor becomes mandatory and the service,
				// provider and Pet. fields are locked without changing their values, so a provider
				// date already filled is kept as it is.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificación Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				}
				// fecha de resolucion
				// tiempo resolucion
				// tiempo respuesta
				// prioridad
				// criticidad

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
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						if (TIPO.equalsIgnoreCase("Trabajo Programado"))
							d.setValue(FECHARESOLUCION);
						if (TIPO.equalsIgnoreCase("Documentación"))
							d.setValue("");
						if (TIPO.equalsIgnoreCase("Reclamación"))
							d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Proyectos TI")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
			}

			else {
				// The start point is the current time, written with Date.toString() and parsed
				// back with the pattern below; the round trip keeps the date to the second and
				// drops the milliseconds.
				Date FechaActual = new Date();
				FechaAux = FechaActual.toString();
				String horario = "";

				db = null;
				conexion = null;
				db = new DB();

				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					// When the schedule query throws, horario stays empty, which matches neither
					// 24x7 case and goes to CalculaIncremento as an empty schedule.
					horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}

				String Horario = "";
				if (TIPO.equalsIgnoreCase("Incidencia")) {
					Horario = horario;
					log.info("Horario del Servicio: " + Horario);
				} else
					Horario = "12x5";

				log.info("Horario: " + Horario + "Servicio: " + COMPONENTE + "Prioridad: " + PRIORIDAD + "Severidad: "
						+ SEVERIDAD);

				// Locale.ENGLISH is needed because Date.toString() writes English day and month
				// abbreviations; parsing them with a default locale that uses other names would
				// throw ParseException.
				SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
				java.util.Date fechaFinal = null;
				java.util.Date FECHA2 = null;
				String TEXTO_FECHA = "";

				log.info("Valor de FECHAAUX" + FechaAux);

				try {
					fechaFinal = fechaHoraFinal.parse(FechaAux);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				log.info("Fecha final formateada: " + fechaFinal);

				Calendar RESOL1 = Calendar.getInstance();

				// Le asigno la fecha y tiempo a la fecha auxiliar
				RESOL1.setTime(fechaFinal);

			log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");
			// This holds the resolution hours field; NULO and empty values take the other branch.
			// Any non-numeric text makes parseInt throw NumberFormatException, which this method
			// does not catch.
			int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
			log.info("Tiempo a añadir= " + tiempoaanadir);

				// Same three cases as in F1T1, with the resolution hours from the field as the
				// increment: a 24x7 schedule with Alta priority, a current time of 22:15 and 8
				// hours give 06:15 the next day; other priorities on 24x7 use the 12x5 schedule,
				// and other schedules are passed on unchanged.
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

				if (TIPO.equalsIgnoreCase("Trabajo Programado"))
					TEXTO_FECHA = FECHARESOLUCION;

				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
				// Both branches lock the same service fields; this one also writes the computed
				// date into Fecha Resolución Proveedor, so on the next call that field has a value
				// and the locking branch is taken instead of recomputing.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificación Proveedor")) {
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
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);
					}
				}

			}

		}

		// The list holds only the fields touched by the branch that ran; fields appear in the
		// order of the loops above, grouped by display name.
		return LISTA_PARAM;

	}

	/**
	 * Acciones tras ejecutar la transicion: envio de SMS y notificaciones por correo
	 */
	public void postTransaction(String transicion) {
		// The SMS group and the user-mail group exclude each other through else if, while the
		// planned-work mail is tested by a separate if, so one transition code can trigger that
		// mail together with either group.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
		String TIPO = "";
		String SEVERIDAD = "";
		String CRITICIDAD = "";

		// Workflow codes are matched with contains, while SDK_WFGEN_FRESOLUCION is matched with
		// startsWith; the SMS decision below then tests that name with equalsIgnoreCase.
		if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC")
				|| transicion.contains("F1FG") ||
				transicion.startsWith("SDK_WFGEN_FRESOLUCION")) {
			//Variable valor del sms que se ha enviado, si es nulo es que no se ha enviado el sms
			String VALOR = "";
			Boolean ENVIAR = false;
			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
			// recuperamos el valor de SMS Enviado
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("SMS Enviado")) {
					if (d.getValue() == null) {
						VALOR = "NULO";
						;
					} else {
						VALOR = ((String) d.getValue());
					}
				}
			}

			if (!VALOR.equalsIgnoreCase("NULO")) {

				StringTokenizer st = new StringTokenizer(VALOR, "-");
				int numero = 1;
				String SMS = "";
				String CRI = "";
				String PRI = "";
				String NUM = "";

				while (st.hasMoreTokens()) {
					if (numero == 1) {
						SMS = st.nextToken();
						log.info(">>>>>>>>" + SMS);

					} else if (numero == 2) {
						CRI = st.nextToken();
						log.info(">>>>>>>>" + CRI);

					} else if (numero == 3) {
						PRI = st.nextToken();
						log.info(">>>>>>>>" + PRI);

					} else if (numero == 4) {
						NUM = st.nextToken();
						log.info(">>>>>>>>" + NUM);
					}

					numero++;
				}

				// Si no se ha enviado el sms
				if (!SMS.equalsIgnoreCase("SI") && CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")
						&& !transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) {
					ENVIAR = true;
				} else if (CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")
						&& transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) {
					ENVIAR = true;
				}
			}
			// Indica si hay que enviar el SMS (true/false)
			if (ENVIAR) {
				String COMPONENTE = "";

				DB db = null;
				Connection conexion = null;
				db = new DB();
				// con esto recuperamos el servicio de componentes de servicio
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					// The component is used only in the SMS text; when the query throws it stays
					// empty, so the text shows an empty service.
					COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
					if (COMPONENTE == null || COMPONENTE.equals("")) {
						COMPONENTE = "NULO";
					}
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}

				log.info("Componente del Servicio: " + COMPONENTE);

				SEVERIDAD = "";
				TIPO = "Incidencia";
				String TELEFONOS = "";

				SEVERIDAD = urgency.getName();
				String criticidad = "";
				String telefonos = "";

				db = new DB();

				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

					conexion = db.getConnection();

					telefonos = consultaNAOS.telefonoComponente(getIncidentId(), conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}

				CRITICIDAD = criticidad;
				TELEFONOS = telefonos;
				log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

				log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: "
						+ SEVERIDAD + " ; Tipo: ");

				// CalculaEnvioSMSTicket takes the final decision from the current criticality,
				// severity and type, so an Alta marker can still result in no SMS. The SMS Enviado
				// marker is not changed here.
				if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO)) {
					log.info("NAOSLOG : Enviar SMS");
					String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + this.getIncidentId()
							+ ", Prioridad: Alta, " + "Servicio: " + COMPONENTE + ". ";

					PasarelaSms.enviaNotificacionesSms(texto + "Mas información en el tique.", TELEFONOS);
				} else
					log.info("NAOSLOG : NO Enviar SMS");
			} // fin del if SMS enviado
		} // fin if transicion

		// Enviar correo a destino cuando pase a espera del usuario. (Transicion:
		// F1F2,F6F8,F9FB,FCFE,FHFS,FIFS,FJFL,FKFL)
		else if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
				|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
				|| transicion.contains("FJFL") || transicion.contains("FKFL")) {
			String tituloCorreo = "Pendiente Informacion";
			String contenidoCorreo = "";
			List<String> listaDistribucion = new ArrayList<String>();

			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");

			// Recipients are the user who created the ticket and the ticket's contact address, in
			// that order; the same text goes to both.
			listaDistribucion.add(this.getCreatedUser().getMail());
			listaDistribucion.add(this.getContactEmail());
			contenidoCorreo = "Tiene pendiente el tique NAOS : " + this.getIncidentId()
					+ "\n\n\nPongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example"
					+ "\n\nO a través del teléfono: 555010";

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		} // fin del if correo

		// Enviar correo a Vigilancia cuando pasemos de Trabajo Planificado a Abierto
		if (transicion.startsWith("IN_JPO_TP_AB_")) {
			String tituloCorreo = "Trabajo Planificado";
			String contenidoCorreo = "";
			List<String> listaDistribucion = new ArrayList<String>();

			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");

			listaDistribucion.add("vigilancia@ops.example");
			contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Abierto el ticket : " + this.getIncidentId();

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
	}

	/**
	 * Validaciones previas a la transicion y alta o actualizacion del tique en HGP
	 */
	public boolean preTransaction(String transicion) {

		// Returns false to block the transition. The checks run in sequence and a failed check
		// does not stop the later ones, except the final service-data check, which runs only while
		// RESULTADO is still true. The HGP step runs whatever the earlier checks gave, so a
		// rejected transition may still have created or updated an HGP ticket.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		Boolean RESULTADO = true;
		String COMPONENTE = "";
		String TIPO = "";

		if (transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")) {
			Boolean CIERRE = false;
			// Only a field named Motivo recategorizado that is present with a null value blocks;
			// if the field is missing, the check passes.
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

		// Enviar a HGP.
		String ENCOMIENDA = "";
		// A missing Encomienda field leaves the value empty, which is not NULO, so only a present
		// field with a null value skips the HGP step below.
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Encomienda")) {
				if (d.getValue() == null) {
					ENCOMIENDA = "NULO";
					;
				} else {
					ENCOMIENDA = ((String) d.getValue());
				}
			}
		}

		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(this.getIncidentId());

		if ((transicion.contains("F1FU") || transicion.contains("FVFU")) && !ENCOMIENDA.equalsIgnoreCase("NULO")) {
			java.lang.Long idHGP = 0L;
			java.util.Date fechaActual = new java.util.Date();
			// The date sent to HGP is the current day as year-month-day, for example 2-digit month
			// and day with a 4-digit year.
			SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));

			String fecha = formateador.format(fechaActual);
			String beneficiario = this.organization.getName();
			log.info("Beneficiario:" + beneficiario);
			String descripcion = tique.getDescription();
			String descripcionSinTags = "";

			HGP hgpUtil = new HGPImpl();
			descripcionSinTags = hgpUtil.eliminarTags(descripcion);

			log.info("Descripción sin tags:" + descripcionSinTags);

			// Normaliza el beneficiario a los codigos admitidos en HGP
			if (beneficiario.equalsIgnoreCase("CPREL")) {
				beneficiario = "CPREAL";
			} else if (beneficiario.equalsIgnoreCase("SANDETEL")) {
				beneficiario = "Sandetel";
			} else if (!beneficiario.equalsIgnoreCase("CEC") && !beneficiario.equalsIgnoreCase("CHAP")
					&& !beneficiario.equalsIgnoreCase("CEP") && !beneficiario.equalsIgnoreCase("CSALUD")
					&& !beneficiario.equalsIgnoreCase("CIPS") && !beneficiario.equalsIgnoreCase("CEEC")
					&& !beneficiario.equalsIgnoreCase("CFV") && !beneficiario.equalsIgnoreCase("CTD")
					&& !beneficiario.equalsIgnoreCase("CCUL") && !beneficiario.equalsIgnoreCase("CJI")
					&& !beneficiario.equalsIgnoreCase("CAPDER") && !beneficiario.equalsIgnoreCase("CMAOT")
					&& !beneficiario.equalsIgnoreCase("SAE")) {
				beneficiario = "";
			}
			String estadoActual = "";
			Integer idHGPEntero = 0;
			boolean consultaHGPFallida = false;

			ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
			// Consulta si el tique ya existe en HGP
			try {
				// A positive id means the ticket is already linked in HGP. If the lookup throws or
				// returns null, RESULTADO becomes false and no new HGP ticket is created.
				idHGP = hgp.ExisteTiqueHGP(this.getIncidentId());
				log.info("Id de HGP:" + idHGP);
				idHGPEntero = idHGP.intValue();
			} catch (Exception e) {
				RESULTADO = false;
				consultaHGPFallida = true;
				log.error("Error al consultar el tique HGP:" + e.toString());
			}
			// si el ticket existe en HGP
					if (idHGPEntero > 0) {
		
			StringBuilder xmlRespuesta = new StringBuilder();

			try {
				// Reads the linked HGP ticket as XML; if this throws, xmlRespuesta is still the
				// empty builder created above and the status lookup works on that.
				xmlRespuesta = hgpUtil.obtenerInfoTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),
						ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"), idHGPEntero);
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
			// The HGP status id picks one of three outcomes: a final or cancelled ticket gets a
			// new HGP ticket, an executed ticket is reopened, and any other status, including an
			// empty one from a failed lookup, only gets a comment that work continues on the
			// existing ticket.
			if (estadoActual.equalsIgnoreCase(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusFinal"))
					|| estadoActual.equalsIgnoreCase(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusCancelado")))
			{
				try {
					log.info("Autor tique:" + ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor"));
					// Every numeric setting is parsed with Integer.valueOf; a missing or
					// non-numeric setting throws NumberFormatException, which the catch below
					// turns into RESULTADO false.
					resultado = hgpUtil.crearTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),
							ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idProyecto")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idTracker")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatus")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idPrioridad")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAssigned")),
							subject, descripcionSinTags, fecha,
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idFacturacion")),
							ConfiguracionPortales.getPropiedades().getProperty("redmine.Facturacion"),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idNAOS")), this
									.getIncidentId().intValue(),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idBeneficiario")),
							beneficiario);

					String salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
					log.info("Tique creado en HGP" + salida);
					// Stores the new HGP id against the incident id, so the next ExisteTiqueHGP
					// lookup finds this ticket rather than the closed one.
					String insercion = hgp.insertarIdHGP(Long.toString(this.getIncidentId().longValue()), salida);

					log.info(insercion);
					// RESULTADO also carries the earlier field checks, so when a check above
					// already failed, the HGP ticket is created and stored but no comment is added
					// to the ticket.
					if (RESULTADO) {
						// salida contiene la id del tique que hemos creado en HGP, se añade como comentario al ticket
						log.info("Añadir relación con el padre");

						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(getIncidentId(),
								"Se ha creado el tique en HGP: " + salida);
						try {
							this.iClassesExternalService.anadirComentario(comentario);
						} catch (Exception e) {
							RESULTADO = false;
							log.error("Error crear tique" + e.toString());
						}
					}

				} catch (Exception e) {
					RESULTADO = false;
					log.error(e.toString());
				}
			} else if (estadoActual.equalsIgnoreCase(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusEjecutado"))) {
				// Actualizar tique
				log.info("Id de HGP a actualizar:" + idHGPEntero);
				boolean reabierto = false;
				try {
					// The update moves the HGP ticket back to the in-progress status from
					// configuration and sends the configured status-change message along with it.
					resultado = hgpUtil.actualizarTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),
							ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idProyecto")),
							idHGPEntero,
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idTracker")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusEnCurso")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idPrioridad")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor")),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAssigned")),
							fecha,
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idFacturacion")),
							ConfiguracionPortales.getPropiedades().getProperty("redmine.Facturacion"),
							ConfiguracionPortales.getPropiedades().getProperty("redmine.mensajeCambioEstado"),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idNAOS")), this
									.getIncidentId().intValue(),
							Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idBeneficiario")),
							beneficiario);
					log.info("Tique actualizado en HGP" + idHGPEntero);
					reabierto = true;
				} catch (java.lang.NumberFormatException e) {
					RESULTADO = false;
					log.error(e.toString());
				} catch (Exception e) {
					RESULTADO = false;
					log.error(e.toString());
				}

				// The reopen comment is added only when the update above succeeded.
				if (reabierto) {
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(getIncidentId(),
							"Se ha reabierto el tique en HGP: " + idHGPEntero);
					try {
						this.iClassesExternalService.anadirComentario(comentario);
					} catch (ExternalClassServiceException e) {
						RESULTADO = false;
						log.error("Error al añadir comentario" + e.toString());
					}
				}
			} else {
				// Covers every status other than final, cancelled or executed; only a comment
				// naming the existing HGP id is added.
				TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(getIncidentId(),
						"El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + idHGPEntero);
				try {
					this.iClassesExternalService.anadirComentario(comentario);
				} catch (ExternalClassServiceException e) {
					RESULTADO = false;
					log.error("Error crear tique" + e.toString());
				}
			}
			/* Fin de si el tique existe en HGP */
		} else if (!consultaHGPFallida) {
			/* Se va a crear un nuevo tique en HGP porque el tique no existe en HGP */

			log.info("Se va a crear nuevo tique en HGP");

			String salida = "";
			StringBuilder resultado = new StringBuilder();

			try {
				resultado = hgpUtil.crearTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),
						ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idProyecto")),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idTracker")),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatus")),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idPrioridad")),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor")),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAssigned")),
						subject, descripcionSinTags, fecha,
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idFacturacion")),
						ConfiguracionPortales.getPropiedades().getProperty("redmine.Facturacion"),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idNAOS")), this
								.getIncidentId().intValue(),
						Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idBeneficiario")),
						beneficiario);

						// The id of the new ticket is read from the response XML and stored
						// against the incident, so a later F1FU or FVFU transition takes the
						// existing-ticket path.
						salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
	
				log.info("Tique creado en HGP" + salida);
				String insercionNAOS = hgp.insertarIdHGP(String.valueOf(getIncidentId()), salida);
				log.info(insercionNAOS);

			} catch (Exception e) {
				RESULTADO = false;
				log.error("Error crear tique" + e.toString());
			}

			// As above, a failure from an earlier field check suppresses the comment even though
			// the HGP ticket was created.
			if (RESULTADO) {
				TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(getIncidentId(),
						"Se ha creado el tique en HGP: " + salida);
				try {
					this.iClassesExternalService.anadirComentario(comentario);
				} catch (Exception e) {
					RESULTADO = false;
					log.error("Error crear tique" + e.toString());
				}
			}

		}
	}

		// Provider classification must be set before these transitions; as with the other field
		// checks, a missing field does not block, only one present with a null value.
		if (transicion.contains("FHFM") || transicion.contains("FJFN") || transicion.contains("FHFI")
				|| transicion.contains("FJFK")) {

			Boolean CIERRE = false;

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificación Proveedor") && d.getValue() == null) {
					CIERRE = true;
				}
			}
			if (CIERRE) {
				setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		// A resolution category is required for the closing transitions listed here and for
		// SDK_WFGEN_FRESOLUCION, which is matched exactly here, ignoring case.
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM")
				|| transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN")
				|| transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN")) {
			Boolean CIERRE = false;

			String FINALIZADO = "";

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categorización Resolucion") && d.getValue() == null) {
					CIERRE = true;
				}
			}
			TIPO = "Incidencia";

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Finalizado OK")) {
					if (d.getValue() == null || d.getValue().equals("")) {
						FINALIZADO = "NULO";
					} else {
						FINALIZADO = (String) d.getValue();
					}
				}
			}

			if (TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación")) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Finalizado OK")) {
						if (FINALIZADO.equals("NULO"))
							CIERRE = true;
					}
				}
			}
			if (CIERRE) {
				setOutputText(
						"Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		// Runs only when every check above passed, for SD_ transitions and any code containing
		// SDK_WFGEN_FRESOLUCION.
		if (RESULTADO && (transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION"))) {
			// Comprueba que servicio, severidad, criticidad, prioridad y fecha de
			// resolucion tengan valor
			String SEVERIDAD = "";
			String PRIORIDADOLD = "";
			String CRITICIDADOLD = "";
			String FECHARES = "";
			TIPO = "Incidencia";

			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				if (COMPONENTE == null || COMPONENTE.equals("")) {
					COMPONENTE = "NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE = "NULO";
			} finally {
				db.freeConnection(conexion);
			}

			log.info("Componente del Servicio: " + COMPONENTE);

			// Severity is read from the urgency on each pass, so with an empty field list
			// SEVERIDAD stays empty and only the component can fail the first test below.
			for (DataTaskField d : getIncidentParams()) {
				SEVERIDAD = urgency.getName();

				if (d.getName().equals("Criticidad")) {
					if (d.getValue() == null) {
						CRITICIDADOLD = "NULO";
					} else {
						CRITICIDADOLD = ((String) d.getValue());
					}
				}

				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDADOLD = "NULO";
					} else {
						PRIORIDADOLD = ((String) d.getValue());
					}
				}

				if (d.getName().equals("Fecha Resolucion")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
						;
					} else {
						FECHARES = ((String) d.getValue());
					}
				}

			}

			// Sino hay datos para ejecutar la transicion.
			if (COMPONENTE.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO")) {

				setOutputText(
						"Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(
						">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			}
			// Faltan datos del servicio y el tipo no es documentacion.
			else {
				if ((CRITICIDADOLD.equalsIgnoreCase("NULO") || PRIORIDADOLD.equalsIgnoreCase("NULO")
						|| FECHARES.equalsIgnoreCase("NULO"))
						&& !TIPO.equalsIgnoreCase("Documentación")) {
					setOutputText(
							"Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(
							">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
				}
			}
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
		return RESULTADO;
	}

	/**
	 * Comprueba al guardar la tarea si cambian prioridad, criticidad, componente o
	 * categoria
	 */
	public boolean saveTask(String tarea, List<DataTaskField> campos) {
		// Acts only for F1T1 and returns true for every other task. It returns false, with a
		// message, so the user confirms a save whose stored Criticidad, Prioridad or component
		// code differ from the values recomputed now.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);
		Boolean RESULTADO = true;
		Boolean RESULTADO2 = true;
		String COMPONENTE = "";

		if (tarea.contains("F1T1")) {

			if (!RESULTADO) {
				return RESULTADO;
			}

			String TIPO = "";
			String SEVERIDAD = "";
			String CATEGORIA = "";
			String CATEGORIANEW = "";
			String PRIORIDADNEW = "";
			String PRIORIDADOLD = "";
			String CRITICIDADNEW = "NULO";
			String CRITICIDADOLD = "";

			String CODIGOOLD = "";
			String CODIGONEW = "";

			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: " + COMPONENTE);
				// Only a null result becomes NULO; an empty result, or a query that throws, leaves
				// COMPONENTE not equal to NULO, so the component test below passes in those cases.
				if (COMPONENTE == null) {
					COMPONENTE = "NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);
			}
			// TIPO is set inside the loop, so with an empty field list it stays empty and the
			// recomputation below is skipped; CRITICIDADNEW then stays NULO while CRITICIDADOLD is
			// empty, and the save is rejected.
			for (DataTaskField d : getIncidentParams()) {
				TIPO = "Incidencia";

				if (d.getName().equals("Categoría de petición")) {
					if (d.getValue() == null) {
						CATEGORIA = "NULO";
					} else {
						CATEGORIA = (String) d.getValue();
					}
				}
				SEVERIDAD = urgency.getName();
				if (d.getName().equals("Código Interno Componente de Servicio")) {
					if (d.getValue() == null) {
						CODIGOOLD = "NULO";
						;
					} else {
						CODIGOOLD = ((String) d.getValue());
					}
				}
			}

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Criticidad")) {
					if (d.getValue() == null) {
						CRITICIDADOLD = "NULO";
					} else {
						CRITICIDADOLD = ((String) d.getValue());
					}
				}

				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDADOLD = "NULO";
						;
					} else {
						PRIORIDADOLD = ((String) d.getValue());
					}
				}
			}
			if (!RESULTADO2) {
				return RESULTADO2;
			}

			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);
			SEVERIDAD = urgency.getName();
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);

			if (COMPONENTE.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO")) {

				setOutputText(
						"Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			}

			else {
				String criticidad = "";
				String codigoComponente = "";

				if (TIPO.equalsIgnoreCase("Incidencia")) {

					db = null;
					conexion = null;
					db = new DB();
					try {
						conexion = db.getConnection();
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();

						criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

						conexion = db.getConnection();

						codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
					} catch (Exception e) {
						log.error("Error en getParameters", e);
					} finally {
						db.freeConnection(conexion);
					}

					CODIGONEW = codigoComponente;
					// Uses the same derivation as getParameters, so a save right after
					// getParameters with unchanged data matches; example: stored Prioridad Media
					// with a recomputed Alta rejects the save.
					PRIORIDADNEW = UtilidadesPortales.calculaPrioridad(criticidad, SEVERIDAD);
					log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDADNEW);

					CRITICIDADNEW = criticidad;
					log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDADNEW);

					log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=INSTI00 ; Prioridad="
							+ PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW);
					// Both category values are set to NULO for an incident, so the category
					// comparison below never causes a rejection here.
					CATEGORIANEW = "NULO";
					CATEGORIA = "NULO";
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD
							+ "   " + CATEGORIA);
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW
							+ "   " + CATEGORIANEW);

				}

				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   "
						+ CATEGORIA + " " + CODIGOOLD);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   "
						+ CATEGORIANEW + " " + CODIGONEW);

				// Comparisons ignore case; a field missing from the list gives an empty old value,
				// so for example an empty stored component code against a recomputed non-empty
				// code rejects the save.
				if (!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD) || !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)

						|| !CATEGORIANEW.equalsIgnoreCase(CATEGORIA) || !CODIGONEW.equalsIgnoreCase(CODIGOOLD)) {
					RESULTADO = false;
					setOutputText(
							"Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
				}

			}
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);

		}

		return RESULTADO;

	}

}
