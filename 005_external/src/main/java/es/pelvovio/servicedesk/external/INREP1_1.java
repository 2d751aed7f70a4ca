package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Time;
import java.text.DateFormat;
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
import v2.calculos.CalculaPrioridadTicket;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Workflow hooks on top of DataTaskExternalPlus, which supplies getIncidentParams, getIncidentId,
 * setOutputText, iClassesExternalService and the notification service used below; this class
 * overrides getParameters, preTransaction, postTransaction and saveTask.
 */
public class INREP1_1 extends DataTaskExternalPlus {

	private static Log log = LogFactory.getLog(INREP1_1.class);

	// Comprueba las categorías de petición seleccionadas
	public boolean comprobar() {
		// Counts how many of the eight request-category fields have a non-null, non-empty value
		// and turns the count into a pass or fail. Because TIPO is set to Incidencia just below,
		// only the first rule applies: a count of 0 returns true and any count above 0 returns
		// false with the "Solo se debe..." message. Example: only "Pet. Mantenimiento de CPD"
		// filled gives contador 1, CIERRE true and RESULTADO false. Callers use a false result to
		// clear the category fields in getParameters or to stop the transition or the save.
		log.info("Entramos en el método comprobar");
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		Boolean CIERRE3 = false;
		String TIPO = "";
		int contador = 0;

		TIPO = "Incidencia";

		// Se comprueba si se ha seleccionado por defecto una categoría de petición
		for (DataTaskField d : getIncidentParams()) {
			// Each of the eight loops scans the whole parameter list for one field name, so a name
			// present twice in the list adds two to contador.
			if (d.getName().equals("Pet. Proyectos TI")) {
				// An empty string counts as not selected; any other non-null value, of any type,
				// counts as one selection.
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Planificación Tecnológica")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Mantenimiento de CPD")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;
		for (DataTaskField d : getIncidentParams()) {
			// Like the other seven, this name must match the field's display name exactly,
			// accents, commas and case included, or the field is not counted.
			if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		;

		// Fin de comprobación de categoría de petición

		// Se comprueba el número de categoría de petición seleccionado en función del
		// tipo de petición

		log.info("NAOSLOG : Valor del contador" + contador);

		// These five are the non-request types, for which any selected category is an error. With
		// TIPO equal to Incidencia and contador 2, this block sets CIERRE and the request rules
		// below are skipped.
		if ((TIPO.equalsIgnoreCase("Incidencia") || TIPO.equalsIgnoreCase("Trabajo Programado")
				|| TIPO.equalsIgnoreCase("Documentación") || TIPO.equalsIgnoreCase("Reclamación")
				|| TIPO.equalsIgnoreCase("Consulta")) && contador > 0) {
			CIERRE = true;
		}
		;

		// For a request exactly one category must be chosen: contador 0 sets only CIERRE2,
		// contador 2 or more sets both CIERRE2 and CIERRE3, and contador 1 sets neither.
		if (TIPO.equalsIgnoreCase("Petición")) {
			if (contador == 0 || contador > 1) {
				CIERRE2 = true;
			}
			;
			if (contador > 1) {
				CIERRE3 = true;
			}
			;
		}
		;

		// Fin de comprobación de categoría de petición por tipo

		// Informar de las comprobaciones realizadas

		if (CIERRE == true) {
			// The flags are reported in the order CIERRE, CIERRE2, CIERRE3, so with both CIERRE2
			// and CIERRE3 set, setOutputText is called twice and the "SOLO" message is the later
			// call.
			setOutputText("Solo se debe de seleccionar una petición cuando el tipo sea Petición");
			RESULTADO = false;
		}
		;
		if (CIERRE2 == true) {
			setOutputText("Debe de seleccionar un tipo de petición");
			RESULTADO = false;
		}
		;
		if (CIERRE3 == true) {
			setOutputText("Debe de seleccionar SOLO un tipo de petición");
			RESULTADO = false;
		}
		;

		// Fin de comprobaciones de campos

		log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);
		log.info("NAOSLOG : Salimos del método comprobar");
		return RESULTADO;
	}

	// Fin del método comprobar

	// Comprobar las casillas del Trabajo Programado antes de abandonar el formulario
	// Si no se informa alguna muestra error y no permite salir
	public boolean comprobarCamposTrabajoProgramado() {
		// Checks the two scheduled-work start fields: the start date must not be null and the
		// start time must be five characters laid out as hh:mm. A missing value sets CIERRE and a
		// bad layout sets CIERRE2; either makes the result false with its own message.
		log.info("NAOSLOG : Entramos en el método comprobar");
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		// HORAINICIO receives the text NULO for a missing time, so a missing time is reported as a
		// missing field and not as a format error.
		String HORAINICIO = "";

		// Comprobar no vacío fecha de inicio
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Trabajo Programado F. Inicio")) {
				// Only null counts as missing here; the date value itself is not otherwise
				// validated.
				if (d.getValue() == null) {
					CIERRE = true;
				}
			}
		}
		;

		// Comprobar no vacío horario inicio
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
				if (d.getValue() == null) {
					HORAINICIO = "NULO";
					CIERRE = true;
				} else {
					// The value is cast to String, so the field must hold text; any other type
					// throws ClassCastException here.
					HORAINICIO = (String) d.getValue();
					log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: " + HORAINICIO);
					log.info("NAOSLOG : LONGITUD: " + HORAINICIO.length());
					// A stored value equal to the text NULO skips the format checks and leaves
					// both flags as they are.
					if (HORAINICIO.equals("NULO"))
						continue;
					// Any length other than 5 is a format error, and break stops the scan of the
					// remaining fields. Example: "9:30" has length 4 and fails here before any
					// character is read.
					if (HORAINICIO.length() > 5 || HORAINICIO.length() < 5) {
						CIERRE2 = true;
						break;
					} else {
						// Positions 0 and 1 are the hour digits, 2 the separator and 3 the tens of
						// minutes; position 4 is not examined. The tests compare char codes, so
						// "23:59" passes, "24:00" fails on b above '3' and "07:65" fails on e
						// above '5'.
						char a = HORAINICIO.charAt(0);
						char b = HORAINICIO.charAt(1);
						char c = HORAINICIO.charAt(2);
						char e = HORAINICIO.charAt(3);

						// Hours above 23 fail: a first character above '2', or '2' followed by a
						// character above '3'. "19:00" passes because a is '1'.
						if ((a == '2' && b > '3') || a > '2') {
							CIERRE2 = true;
						}
						;

						if (e > '5') {
							CIERRE2 = true;
						}
						;

						// The third character must be the colon; "09.30" has the right length but
						// fails here.
						if (c != ':') {
							CIERRE2 = true;
						}
						;
					}
				}
			}
		}
		;

		log.info("NAOSLOG : CIERRE: " + CIERRE.toString());
		log.info("NAOSLOG : CIERRE2: " + CIERRE2.toString());

		if (CIERRE == true) {
			setOutputText("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado");
			RESULTADO = false;
		}
		;
		// When both flags are set, setOutputText is called twice and the format message is the
		// later call.
		if (CIERRE2 == true) {
			setOutputText("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto");
			RESULTADO = false;
		}
		;

		return RESULTADO;
	}
	// Fin del método comprobar

	@Override
	public List<DataTaskField> getParameters(String tarea) {

		// Returns the fields the form should show for task tarea, each found by name in
		// getIncidentParams(), changed in place and appended to LISTA_PARAM. A tarea containing
		// F1T1 runs the classification step, which checks the request categories and then derives
		// criticality, priority, response and resolution times and the resolution date; a tarea
		// containing FFT1 or FGT1 runs the provider step, which fills in "Fecha Resolución
		// Proveedor". A tarea with none of these codes gets an empty list, and one with both F1T1
		// and FFT1 can get the same field twice.
		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);

		// RESULTADO holds the category check from comprobar and RESULTADO2 the scheduled-work
		// field check; values are only derived when both are true.
		boolean RESULTADO = true;
		boolean RESULTADO2 = true;
		String TIPO = "";
		String TIPOAUX = "";
		String PROYECTOSTI = "";
		String PLANIFICACION = "";
		String MANTENIMIENTO = "";
		String GESTIONCOM = "";
		String GESTIONSIST = "";
		String GESTIONBBDD = "";
		String GESTIONAPL = "";
		String GESTIONSERV = "";
		// These hold TRESOLUCION and TRESPUESTA as text once a calculation branch has run and stay
		// empty in branches that do not compute them, which is what the Reclamación block then
		// writes to the form.
		String tiempoResolucion = "";
		String tiempoRespuesta = "";
		String COMPONENTE = "";

		// LISTA_PARAM holds references to the same objects getIncidentParams() returned, so a
		// setValue made after a field was appended is visible in the returned list.
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();

		// Se obtiene el tipo de ticket
		TIPO = "Incidencia";

		// Conexión a base de datos de NAOS
		DB db = null;
		Connection conexion = null;

		// The component code is fetched at the start for every task, before tarea is inspected;
		// COMPONENTE then decides whether the classification step can derive anything.
		db = new DB();

		try {
			conexion = db.getConnection();

			ConsultasNAOS consultaNAOS = new ConsultasNAOS();

			// Null or empty component codes become NULO. If the lookup throws, COMPONENTE becomes
			// NULO as well.
			COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion); // Obtenemos el código del servicio

			if (COMPONENTE == null || COMPONENTE.equals("")) {
				COMPONENTE = "NULO";
			}

		} // try
		catch (Exception e) {
			log.error("Error en getParameters", e);
			COMPONENTE = "NULO";
		} // catch
		finally {
			// The finally block hands conexion back whether or not the lookup succeeded.
			db.freeConnection(conexion);
		}
		log.info("Componente del Servicio: " + COMPONENTE);

		// Se cuelga la tarea por la transición inicial
		if (tarea.contains("F1T1")) {

			// Se carga el tipo en una variable auxiliar
			TIPO = "Incidencia";
			// TIPO was just set to Incidencia, so this test holds and every field named TipoAux
			// receives that text.
			if (!TIPO.equalsIgnoreCase("NULO")) {

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("TipoAux")) {
						TIPOAUX = TIPO;
						d.setValue(TIPOAUX);

					}
					;

				}
				;

			}
			;
			;
			// Se toma el valor del Tipo y se cambia el mapeo, por lo tanto, se almacena
			// ese valor en otro campo
			// asociado para poder realizar las correspondientes comprobaciones.

			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: " + TIPOAUX);

			// AQUI SE REALIZAN LAS COMPROBACIONES

			// Comprobar que si es Trabajo Programado esté informada la fecha y hora inicio
			if (TIPO.equals("Trabajo Programado")) {
				// Only runs for scheduled work; for any other type RESULTADO2 keeps its initial
				// true.
				RESULTADO2 = comprobarCamposTrabajoProgramado();

			}
			;

			// Comprobar Categoría de petición
			RESULTADO = comprobar();
			log.info("RESULTADO: " + RESULTADO);

			// Aqui comienza la secuencia de operaciones para calcular los valores
			if (RESULTADO == false && (TIPO.equals("Consulta") || TIPO.equals("Documentación")
					|| TIPO.equals("Reclamación") || TIPO.equals("Incidencia"))) {
				log.info("Cargamos los parámetros por defecto");

				// Ponemos como quitar campos en el caso de una petición

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						// Component and severity are the two inputs the calculation needs; on this
						// path they are only made mandatory, not read.
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Severidad")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Criticidad")) {
						// Criticidad, Prioridad, Fecha Resolucion and the two time fields are
						// locked here but keep whatever values they already hold.
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolucion")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;
				}
				;
				// Se oculta el campo tiempo respuesta, tiempo resolución y la fecha de
				// resolución
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					// This loop matches the provider date field but neither changes it nor adds
					// it, so that field is not in the list on this path.
					if (d.getName().equals("Fecha Resolución Proveedor")) {

					}
					;
				}
				;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("SMS Enviado")) {
						// SMS Enviado is locked with its stored value; its counter is not touched
						// on this path.
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;
				}
				;
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Proyectos TI")) {

						// Clearing each category value means the next comprobar call counts zero
						// for it.
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Planificación Tecnológica")) {

						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Mantenimiento de CPD")) {

						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

			} // TERMINA IF EN EL CASO DE NO ENCONTRAR VALOR EN LA PETICIÓN
			else {

				// COMIENZA EL ELSE EN EL CASO DE QUE SE ENCUENTREN LAS PETICIONES
				// CORRESPONDIENTES

				if (RESULTADO == true && RESULTADO2 == true) {

					// Values the calculation branches fill in; PRIORIDAD, CRITICIDAD and
					// TEXTO_FECHA stay empty strings on paths that do not set them and are written
					// to the form as such.
					String SEVERIDAD = "";
					String PRIORIDAD = "";
					String CRITICIDAD = "";

					Date FECHA = null;
					Time HORA = null;
					Date FECHA2 = null;

					// Horario is the service schedule text; the code below recognises 24x7 and
					// passes anything else to CalculaIncremento as it is.
					String Horario = null;
					String TEXTO_FECHA = "";

					// INCREMENTO, TRESPUESTA and TRESOLUCION are the first three entries of the
					// list from CalculaHorasIncrementoTicket.obtieneIncremento().
					int INCREMENTO = 0;
					int TRESPUESTA = 0;
					int TRESOLUCION = 0;

					ArrayList<Integer> resultados = new ArrayList<Integer>();

					// Obtenemos el tipo y la severidad seleccionada para el cálculo
					for (DataTaskField d : getIncidentParams()) {

						// TIPO is reassigned on every iteration and holds Incidencia after the
						// loop.
						TIPO = "Incidencia";

						if (d.getName().equals("Severidad")) {
							if (d.getValue() == null) {
								// A missing severity becomes the text NULO, which is what
								// calculaPrioridad and CalculaPrioridadTicket then receive.
								SEVERIDAD = "NULO";
							} else {

								SEVERIDAD = (String) d.getValue();

							}
							;

						}
						;

					}
					;

					log.info("Componente del Servicio antes de entrar: " + COMPONENTE);

					// Nothing is derived for an unknown component: COMPONENTE is NULO when the
					// first lookup returned null or empty or threw, and the else branch at the end
					// writes an instruction into Fecha Resolucion instead.
					if (!COMPONENTE.equalsIgnoreCase("NULO")) {

						// SI EL TIPO DE TICKET ES INCIDENCIA
						if (TIPO.equalsIgnoreCase("Incidencia")) {

							// Lookup results; each stays an empty string if its query is not
							// reached.
							String criticidad = "";
							String horario = "";
							String encomienda = "";
							String codigoComponente = "";
							// Set only after all four queries return without an exception; it
							// guards the fields that would otherwise be overwritten with empty
							// strings.
							boolean consultaCorrecta = false;

							// Obtenemos criticidad
							db = null;
							conexion = null;

							db = new DB();

							try {
								// Each of the four queries is passed the connection from a new
								// getConnection call; conexion is reassigned each time and the
								// finally block frees the one it holds last.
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

							} // try
							catch (Exception e) {
								// On an exception the remaining lookups are skipped, their
								// variables stay empty, and the calculation below continues with
								// those values.
								log.error("Error en getParameters", e);
							} // catch
							finally {
								db.freeConnection(conexion);
							}

							// Llamamos al método para obtener prioridad, criticidad e incremento
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

							// Priority is derived from the service criticality and the user's
							// severity; if the criticality query failed, criticidad is the empty
							// string here.
							PRIORIDAD = UtilidadesPortales.calculaPrioridad(criticidad, SEVERIDAD);
							log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

							CRITICIDAD = criticidad;

							log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

							Horario = horario;
							log.info("NAOSLOG : Horario del servicio: " + Horario);
							log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=INSTI00 ; Prioridad="
									+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							// Llamada a clase para obtener fecha y hora de creación del ticket

							SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
							// Creation date and creation time come back as separate values and are
							// joined into one instant below.
							FECHA = InformacionBD.getFechaCreacion();
							HORA = InformacionBD.getHoraCreacion();
							log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
							log.info("Asociamos hora creacion de la incidencia WS: " + HORA);

							// Fin llada al método de obtención de fecha y hora

							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

							// The type passed is the literal Incidencia, together with the derived
							// priority and the service schedule.
							CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(
									"Incidencia", PRIORIDAD, Horario);

							// The result list must hold at least three entries, read by position:
							// 0 the increment added as hours below, 1 the response time, 2 the
							// resolution time. A shorter list throws IndexOutOfBoundsException.
							resultados = calculoi.obtieneIncremento();
							INCREMENTO = resultados.get(0);
							TRESPUESTA = resultados.get(1);
							TRESOLUCION = resultados.get(2);

							// The two times go to the form as decimal text, so 4 becomes "4".
							tiempoRespuesta = Integer.toString(TRESPUESTA);
							tiempoResolucion = Integer.toString(TRESOLUCION);

							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
							// Fin resultados del método de cálculo de incremento

							// Llamada al método para calcular fecha de resolución mediante el incremento
							// obtenido

							log.info("NAOSLOG : Llamada a CalculaTipoTicket");
							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

							// Declaramos las variables Calendar de resolución
							Calendar RESOL1 = Calendar.getInstance();
							Calendar RESOL2 = Calendar.getInstance();

							// FECHA1 supplies year, month and day and HORA1 supplies hour, minute
							// and second; RESOL1.set copies those six fields into a calendar that
							// keeps the milliseconds of the moment getInstance was called.
							// Example: creation date D and creation time 10:15:00 give RESOL1 = D
							// at 10:15:00.
							Calendar FECHA1 = Calendar.getInstance();
							FECHA1.setTime(FECHA);

							Calendar HORA1 = Calendar.getInstance();
							HORA1.setTime(HORA);

							// Obtenemos en una fecha año-mes-dia horas minutos y segundos obtenidos de
							// BBDD
							RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
									FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
									HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

							// RESOL2 starts at the same creation instant; only the 24x7 Alta
							// branch advances it, by TRESOLUCION hours.
							RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
									FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
									HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

							// Three ways to add INCREMENTO: a 24x7 service with priority Alta adds
							// plain clock hours, a 24x7 service with any other priority counts the
							// hours on the 12x5 schedule in CalculaIncremento, and any other
							// schedule is passed to CalculaIncremento unchanged. Example: 24x7,
							// Alta, INCREMENTO 4 and creation at 22:00 give 02:00 on the following
							// day.
							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

								RESOL1.add(Calendar.HOUR, INCREMENTO);

								FECHA2 = RESOL1.getTime();
								// Date.toString() gives text in the layout "EEE MMM dd HH:mm:ss
								// zzz yyyy" in the default time zone, the same layout the provider
								// step parses back from Date.toString().
								TEXTO_FECHA = FECHA2.toString();
								RESOL2.add(Calendar.HOUR, TRESOLUCION);

							} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {

								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO,
										"12x5");

								TEXTO_FECHA = FECHA2.toString();

							} else {

								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO,
										Horario);

								TEXTO_FECHA = FECHA2.toString();
							}

							log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
							// Fin cambio de fecha de fecha a texto

							// Asignamos obligatoriedad a campos
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Componentes del Servicio")) {
									// Componentes del Servicio and Severidad, the inputs of this
									// calculation, are made mandatory on every pass through this
									// branch.
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Severidad")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);

								}
							}
							// Fin obligatoriedad

							// Cargamos el código interno del componente

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Código Interno Componente de Servicio")) {
									// The internal code is written as returned by the lookup; if
									// the query failed the stored code is kept. saveTask later
									// compares it with a fresh lookup.
									if (consultaCorrecta) {
										d.setValue(codigoComponente);
									}
									// The internal code field is locked whether or not it was
									// updated.
									d.setDisabled(true);
									LISTA_PARAM.add(d);

								}
								;
							}
							;

							// Cargamos la encomienda

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Encomienda")) {
									// Encomienda, like the internal code and Criticidad, is
									// written only after all lookups succeeded.
									if (consultaCorrecta) {
										d.setValue(encomienda);
									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							// Cargamos la criticidad y lo marcamos como disabled

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Criticidad")) {
									// Criticidad keeps its old value after a failed query, while
									// Prioridad below is written unconditionally with the value
									// derived from it.
									if (consultaCorrecta) {
										d.setValue(CRITICIDAD);
									}
									d.setDisabled(true);

									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									// The resolution date is stored as the Date.toString text
									// built above.
									d.setValue(TEXTO_FECHA);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								// The provider date field is matched but left unchanged and not
								// added to the list.
								if (d.getName().equals("Fecha Resolución Proveedor")) {

								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								// SMS Enviado holds four dash-separated parts: a flag, the
								// criticality and priority recorded at the last write, and a
								// change counter. A null value, or one starting with NO--- (what
								// "NO-" + "" + "-" + "" + "-0" gives when criticality and priority
								// were both empty), is rewritten as "NO-criticality-priority-0";
								// any other value is compared with the new pair.
								if (d.getName().equals("SMS Enviado")) {
									String SMSVALOR = "";
									if (d.getValue() != null) {
										SMSVALOR = (String) d.getValue();
									}
									;
									log.info("Valor SMS:" + SMSVALOR);
									// StringTokenizer merges consecutive dashes, so "NO---0" would
									// yield only the tokens NO and 0 and put 0 in CRI; the NO---
									// test rebuilds such a value instead of parsing it.
									if (d.getValue() == null || SMSVALOR.startsWith("NO---")) {
										d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
									} else {
										String VALOR = (String) d.getValue();
										// Tokens are taken in order into SMS, CRI, PRI and NUM, so
										// the value must have at most four dash-separated parts
										// and a criticality or priority containing a dash shifts
										// the split.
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
											} else if (numero == 3) {
												PRI = st.nextToken();
												log.info("PRI: " + PRI);
											} else if (numero == 4) {
												NUM = st.nextToken();
												log.info("NUM: " + NUM);
											}

											numero = numero + 1;
										}

										// The counter allows two recorded changes. At 0, a change
										// in criticality or priority stores the new pair with
										// counter 1; at 1, another change keeps the stored pair
										// and sets counter 2; at 2 or any other count the value is
										// left as it is. Example: "NO-Alta-Media-0" with new
										// priority Alta becomes "NO-Alta-Alta-1"; a matching pair
										// leaves the value unchanged.
										if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD)) {
											if (NUM.equalsIgnoreCase("0")) {
												d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
											} else if (NUM.equalsIgnoreCase("1")) {
												d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
											}
										}
									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);

								}
							}

						} // FIN SI EL TICKET ES DE TIPO INCIDENCIA
						else if (TIPO.equalsIgnoreCase("Petición")) {

							String PETICION = "";
							Boolean RESULTADOPETICION = true;

							// comprobar runs again here; a true result (no category selected, with
							// its TIPO as Incidencia) leads to the full request calculation, and
							// false to the list-loading branch further down.
							RESULTADOPETICION = comprobar();

							log.info("NAOSLOG : RESULTADO DENTRO DE PETICIÓN: " + RESULTADOPETICION);
							log.info("NAOSLOG : PETICION: " + PETICION);
							log.info("NAOSLOG : TIPO: " + TIPO);

							if (RESULTADOPETICION) {

								// Obtenemos el nombre de la petición seleccionada en el formulario
								for (DataTaskField d : getIncidentParams()) {

									// PETICION ends up as the value of the last non-null category
									// field in list order; the per-category variables are filled
									// in but only PETICION is used afterwards.
									if (d.getName().equals("Pet. Proyectos TI")) {

										if (d.getValue() == null) {
											PROYECTOSTI = "NULO";
										} else {
											PROYECTOSTI = (String) d.getValue();
											PETICION = PROYECTOSTI;
										}

									}

									if (d.getName().equals("Pet. Planificación Tecnológica")) {

										if (d.getValue() == null) {

											PLANIFICACION = "NULO";
										} else {
											PLANIFICACION = (String) d.getValue();
											PETICION = PLANIFICACION;
										}

									}

									if (d.getName().equals("Pet. Mantenimiento de CPD")) {

										if (d.getValue() == null) {

											MANTENIMIENTO = "NULO";
										} else {
											MANTENIMIENTO = (String) d.getValue();
											PETICION = MANTENIMIENTO;
										}

									}

									if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

										if (d.getValue() == null) {

											GESTIONCOM = "NULO";
										} else {
											GESTIONCOM = (String) d.getValue();
											PETICION = GESTIONCOM;
										}

									}

									if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

										if (d.getValue() == null) {

											GESTIONSIST = "NULO";
										} else {
											GESTIONSIST = (String) d.getValue();
											PETICION = GESTIONSIST;
										}

									}

									if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

										if (d.getValue() == null) {

											GESTIONBBDD = "NULO";
										} else {
											GESTIONBBDD = (String) d.getValue();
											PETICION = GESTIONBBDD;
										}

									}

									if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

										if (d.getValue() == null) {

											GESTIONAPL = "NULO";
										} else {
											GESTIONAPL = (String) d.getValue();
											PETICION = GESTIONAPL;
										}

									}

									if (d.getName()
											.equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

										if (d.getValue() == null) {

											GESTIONSERV = "NULO";
										} else {
											GESTIONSERV = (String) d.getValue();
											PETICION = GESTIONSERV;
										}

									}

								} // Fin del for de obtención de los valores del formulario

								// Recorremos el fichero para obtener los valores de la prioridad y el tipo de
								// petición seleccionada
								ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
								// Request priority and type come from the full list of requests
								// read by LeerFichero, matched on the request name.
								LeerFichero lee = new LeerFichero();

								try {
									// If the file is missing, the exception is logged and
									// peticiones stays empty, so no entry matches and PRIORIDAD
									// and TIPO keep their values.
									peticiones = lee.devolverTodasPeticiones();
								} catch (FileNotFoundException e) {
									log.error("Error: " + e.toString());
									e.printStackTrace();
								}

								log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());
								// Names match ignoring case; when several entries match, the last
								// one wins.
								for (Peticion peticion : peticiones) {
									if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
										PRIORIDAD = peticion.getPrioridad();

										// TIPO now becomes the request type from the file entry,
										// which feeds CalculaHorasIncrementoTicket and the
										// "Categoría de petición" field, and is also tested by the
										// separate if blocks for Trabajo Programado, Consulta,
										// Documentación and Reclamación that follow this branch.
										TIPO = peticion.getTipoPeticion();
									}
								}
								log.info("NAOSLOG : PETICIÓN: " + PETICION);
								log.info("NAOSLOG : TIPO: " + TIPO);
								// Fin de recorrido de lista de peticiones en el fichero

								log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
								// For requests the criticality comes from CalculaPrioridadTicket
								// with the fixed second argument TIRPORTV01, not from the
								// criticality query used for incidents.
								CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
										COMPONENTE, "TIRPORTV01", SEVERIDAD);
								CRITICIDAD = calculop.obtieneCriticidad();

								// Requests use the fixed 12x5 schedule, so the last branch of the
								// choice below is the one taken.
								Horario = "12x5";

								log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01 ; Prioridad="
										+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);
								// Fin de llamada del método de prioridad para ticket de tipo Petición

								// Llamada a clase para obtener fecha y hora de creación del ticket
								SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
								// Requests count from the ticket's creation instant, read the same
								// way as for incidents.
								FECHA = InformacionBD.getFechaCreacion();
								HORA = InformacionBD.getHoraCreacion();
								log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
								log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);
								// Fin llada al método de obtención de fecha y hora

								// Realizamos el cálculo del incremento para las peticiones
								log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
								log.info("NAOSLOG : Tipo de Ticket" + TIPO);

								// The increment is looked up with the request type taken from the
								// file rather than the literal Incidencia.
								CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO,
										PRIORIDAD, Horario);

								resultados = calculoi.obtieneIncremento();
								INCREMENTO = resultados.get(0);
								TRESPUESTA = resultados.get(1);
								TRESOLUCION = resultados.get(2);

								tiempoRespuesta = Integer.toString(TRESPUESTA);
								tiempoResolucion = Integer.toString(TRESOLUCION);

								log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
								log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
								log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
								// Fin resultados del método de cálculo de incremento

								// Se obtiene la fecha de resolución

								log.info("NAOSLOG : Llamada a CalculaTipoTicket");
								log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

								// Declaramos las variables Calendar de resolución
								Calendar RESOL1 = Calendar.getInstance();
								Calendar RESOL2 = Calendar.getInstance();

								Calendar FECHA1 = Calendar.getInstance();
								FECHA1.setTime(FECHA);

								Calendar HORA1 = Calendar.getInstance();
								HORA1.setTime(HORA);

								// Obtenemos en una fecha año-mes-dia horas minutos y segundos obtenidos de
								// BBDD
								RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
										FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
										HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

								RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
										FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
										HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

								if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

									RESOL1.add(Calendar.HOUR, INCREMENTO);

									FECHA2 = RESOL1.getTime();
									TEXTO_FECHA = FECHA2.toString();
									RESOL2.add(Calendar.HOUR, TRESOLUCION);

								} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {

									FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO,
											"12x5");

									TEXTO_FECHA = FECHA2.toString();

								} else {

									FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO,
											Horario);

									TEXTO_FECHA = FECHA2.toString();
								}

								log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
								// Fin cambio de fecha de fecha a texto

								// Asignamos obligatoriedad a campos

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Componentes del Servicio")) {
										d.setMandatory(true);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								// Fin obligatoriedad

								// Cargamos las peticiones disponibles en el fichero
								List<ItemDataTaskField> listaItemAnadidos = new ArrayList<ItemDataTaskField>();
								// Local lists that collect the items added to each category field
								// in this call.
								List<ItemDataTaskField> listaItemAnadidos2 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos3 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos4 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos5 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos6 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos7 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos8 = new ArrayList<ItemDataTaskField>();

								ArrayList<Peticion> lineasProyectosTI = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasPlanificacion = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasMantenimientoCPD = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionComunicaciones = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionSistemas = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionBBDD = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionAplicaciones = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionServiciosRespaldados = new ArrayList<Peticion>();

								// Each category field gets its options from its own list, named by
								// the key passed to devolverLineasPeticiones; a missing file
								// leaves that list empty and the field gets no new options.
								LeerFichero l = new LeerFichero();

								try {
									// ProyectosTI is the key for the field "Pet. Proyectos TI".
									lineasProyectosTI = l.devolverLineasPeticiones("ProyectosTI");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Proyectos TI")) {

										// For every entry an item is built with the request name
										// as both constructor arguments and added to that field's
										// list for this ticket through iClassesExternalService; a
										// failure is logged and the next entry is tried. The field
										// itself is appended once, after all its items.
										for (Peticion f : lineasProyectosTI) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // fin de for

								LeerFichero l2 = new LeerFichero();

								try {
									// PlanificacionTecnologica feeds "Pet. Planificación
									// Tecnológica", with the same item loop as above.
									lineasPlanificacion = l2.devolverLineasPeticiones("PlanificacionTecnologica");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Planificación Tecnológica")) {

										for (Peticion f : lineasPlanificacion) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos2.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l3 = new LeerFichero();

								try {
									// MantenimientoCPD feeds "Pet. Mantenimiento de CPD".
									lineasMantenimientoCPD = l3.devolverLineasPeticiones("MantenimientoCPD");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Mantenimiento de CPD")) {

										for (Peticion f : lineasMantenimientoCPD) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos3.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l4 = new LeerFichero();

								try {
									// GestionComun feeds the communications and security category
									// field.
									lineasGestionComunicaciones = l4.devolverLineasPeticiones("GestionComun");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

										for (Peticion f : lineasGestionComunicaciones) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos4.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l5 = new LeerFichero();

								try {
									// GestionSist feeds the systems, configuration and maintenance
									// category field.
									lineasGestionSistemas = l5.devolverLineasPeticiones("GestionSist");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals(
											"Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

										for (Peticion f : lineasGestionSistemas) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos5.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l6 = new LeerFichero();

								try {
									// GestionBBDD feeds the database category field.
									lineasGestionBBDD = l6.devolverLineasPeticiones("GestionBBDD");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

										for (Peticion f : lineasGestionBBDD) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos6.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l7 = new LeerFichero();

								try {
									// GestionApli feeds the applications category field.
									lineasGestionAplicaciones = l7.devolverLineasPeticiones("GestionApli");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

										for (Peticion f : lineasGestionAplicaciones) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos7.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l8 = new LeerFichero();

								try {
									// GestionServiciosResp feeds the backup-centre services
									// category field, the last of the eight.
									lineasGestionServiciosRespaldados = l8.devolverLineasPeticiones("GestionServiciosResp");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

										for (Peticion f : lineasGestionServiciosRespaldados) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos8.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								// Fin de la carga de las peticiones

								for (DataTaskField d : getIncidentParams()) {
									// Severidad is made mandatory after the category lists rather
									// than next to Componentes del Servicio, which only changes
									// its position in the returned list.
									if (d.getName().equals("Severidad")) {
										d.setMandatory(true);
										LISTA_PARAM.add(d);

									}
								}
								// Fin obligatoriedad

								// Cargamos la criticidad y lo marcamos como disabled

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Criticidad")) {
										d.setValue(CRITICIDAD);
										d.setDisabled(true);

										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Prioridad")) {
										d.setValue(PRIORIDAD);
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Categoría de petición")) {
										// The category field receives TIPO, which after the file
										// lookup is that entry's request type, or the previous
										// TIPO if no entry matched.
										d.setValue(TIPO);
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Fecha Resolucion")) {
										// TEXTO_FECHA is the Date.toString text computed above
										// from the creation instant on the 12x5 schedule.
										d.setValue(TEXTO_FECHA);
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
								}
								// Fin criticidad

								// Cargar el tiempo de respuesta

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
										d.setDisabled(true);
										d.setValue(tiempoRespuesta);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
										d.setDisabled(true);
										d.setValue(tiempoResolucion);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Fecha Resolución Proveedor")) {

									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {

									// Unlike the incident path there is no NO--- reset here: only
									// a null value is rebuilt, and any stored value goes through
									// the tokenizer and the counter rules.
									if (d.getName().equals("SMS Enviado")) {

										if (d.getValue() == null) {
											d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
										} else {

											String VALOR = (String) d.getValue();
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
												} else if (numero == 3) {
													PRI = st.nextToken();
													log.info("PRI: " + PRI);
												} else if (numero == 4) {
													NUM = st.nextToken();
													log.info("NUM: " + NUM);
												}

												numero = numero + 1;
											}

											if (!CRI.equalsIgnoreCase(CRITICIDAD)
													|| !PRI.equalsIgnoreCase(PRIORIDAD)) {
												if (NUM.equalsIgnoreCase("0")) {
													d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
												} else if (NUM.equalsIgnoreCase("1")) {
													d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
												}
											}

										}
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}

								}
								;
								// Fin tiempo de respuesta

							} else {
								// Se carga el resto de campos cuando la comprobación de la petición falla
								for (DataTaskField d : getIncidentParams()) {
									// Reached when the request check fails: the category lists are
									// loaded so the choice can be corrected, and the derived
									// fields are written with the initial empty CRITICIDAD,
									// PRIORIDAD and TEXTO_FECHA and the empty time strings.
									if (d.getName().equals("Componentes del Servicio")) {
										d.setMandatory(true);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								// CARGA LA LISTA DE LAS PETICIONES
								List<ItemDataTaskField> listaItemAnadidos = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos2 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos3 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos4 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos5 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos6 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos7 = new ArrayList<ItemDataTaskField>();
								List<ItemDataTaskField> listaItemAnadidos8 = new ArrayList<ItemDataTaskField>();

								ArrayList<Peticion> lineasProyectosTI = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasPlanificacion = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasMantenimientoCPD = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionComunicaciones = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionSistemas = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionBBDD = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionAplicaciones = new ArrayList<Peticion>();
								ArrayList<Peticion> lineasGestionServiciosRespaldados = new ArrayList<Peticion>();

								LeerFichero l = new LeerFichero();

								try {
									lineasProyectosTI = l.devolverLineasPeticiones("ProyectosTI");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Proyectos TI")) {

										for (Peticion f : lineasProyectosTI) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}

										}
										LISTA_PARAM.add(d);

									}
								}
								// Fin de for

								LeerFichero l2 = new LeerFichero();

								try {
									lineasPlanificacion = l2.devolverLineasPeticiones("PlanificacionTecnologica");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Planificación Tecnológica")) {

										for (Peticion f : lineasPlanificacion) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos2.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l3 = new LeerFichero();

								try {
									lineasMantenimientoCPD = l3.devolverLineasPeticiones("MantenimientoCPD");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();

								}

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("Pet. Mantenimiento de CPD")) {

										for (Peticion f : lineasMantenimientoCPD) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos3.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l4 = new LeerFichero();

								try {
									lineasGestionComunicaciones = l4.devolverLineasPeticiones("GestionComun");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();
								}

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

										for (Peticion f : lineasGestionComunicaciones) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);
											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos4.add(item);
											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());

											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();

											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l5 = new LeerFichero();

								try {
									lineasGestionSistemas = l5.devolverLineasPeticiones("GestionSist");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();
								}

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName()
											.equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

										for (Peticion f : lineasGestionSistemas) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos5.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l6 = new LeerFichero();

								try {
									lineasGestionBBDD = l6.devolverLineasPeticiones("GestionBBDD");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();
								}

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

										for (Peticion f : lineasGestionBBDD) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);

											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos6.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l7 = new LeerFichero();

								try {
									lineasGestionAplicaciones = l7.devolverLineasPeticiones("GestionApli");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();
								}

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

										for (Peticion f : lineasGestionAplicaciones) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);
											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos7.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								LeerFichero l8 = new LeerFichero();

								try {
									lineasGestionServiciosRespaldados = l8.devolverLineasPeticiones("GestionServiciosResp");
								} catch (FileNotFoundException e1) {
									log.error("ERROR" + e1.toString());
									e1.printStackTrace();
								}

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

										for (Peticion f : lineasGestionServiciosRespaldados) {
											log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "
													+ f);
											ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),
													f.getNombre());

											listaItemAnadidos8.add(item);

											log.info("NAOSLOG : Elementos a AÑADIR:" + f.getNombre());
											try {
												// Añade item a la lista
												this.iClassesExternalService.addElementToList(getIncidentId(),
														d.getName(), item);
											} catch (ExternalClassServiceException e) {
												log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
												e.printStackTrace();
											}
										}
										LISTA_PARAM.add(d);
									}
								} // Fin de for

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Severidad")) {
										d.setMandatory(true);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Criticidad")) {
										d.setValue(CRITICIDAD);
										d.setDisabled(true);

										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Prioridad")) {
										d.setValue(PRIORIDAD);
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Categoría de petición")) {
										// The category field receives TIPO unchanged, since the
										// file lookup has not run on this path.
										d.setValue(TIPO);
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Fecha Resolucion")) {
										d.setValue(TEXTO_FECHA);
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
								}

								// Fin criticidad

								// Cargar el tiempo de respuesta

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
										d.setDisabled(true);
										d.setValue(tiempoRespuesta);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
										d.setDisabled(true);
										d.setValue(tiempoResolucion);
										LISTA_PARAM.add(d);
									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {
									if (d.getName().equals("Fecha Resolución Proveedor")) {

									}
									;
								}
								;

								for (DataTaskField d : getIncidentParams()) {

									if (d.getName().equals("SMS Enviado")) {

										if (d.getValue() == null) {
											d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
										} else {

											String VALOR = (String) d.getValue();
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
												} else if (numero == 3) {
													PRI = st.nextToken();
													log.info("PRI: " + PRI);
												} else if (numero == 4) {
													NUM = st.nextToken();
													log.info("NUM: " + NUM);
												}

												numero = numero + 1;
											}

											if (!CRI.equalsIgnoreCase(CRITICIDAD)
													|| !PRI.equalsIgnoreCase(PRIORIDAD)) {
												if (NUM.equalsIgnoreCase("0")) {
													d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
												} else if (NUM.equalsIgnoreCase("1")) {
													d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
												}
											}

										}
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}

								}
								;

							} // fin de resultado == 2 otros campos

						} // Fin de cálculo si es petición
						// Scheduled-work inputs: the block below starts from the scheduled start
						// rather than the ticket's creation, reading start date, start time and
						// resolution hours from the form and combining them into one instant.
						Date FECHAINICIO = null;
						String HORAINICIO = "";
						Long TIEMPORESOLUCION = null;

						// SI EL TIPO DE TICKET ES TRABAJO PROGRAMADO
						if (TIPO.equalsIgnoreCase("Trabajo Programado")) {

							// OBTENEMOS FECHA Y HORA DE INICIO
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Trabajo Programado F. Inicio")) {
									if (d.getValue() == null) {
										FECHAINICIO = null;
									} else {
										// The date field must hold a java.util.Date and the hours
										// field below a Long; other types throw
										// ClassCastException.
										FECHAINICIO = (Date) d.getValue();
									}
									;
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
									if (d.getValue() == null) {
										HORAINICIO = null;
									} else {
										HORAINICIO = (String) d.getValue();
									}
									;
								}
								;
							}
							;

							// OBTENEMOS EL TIEMPO DE RESOLUCIÓN

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
									if (d.getValue() == null) {
										TIEMPORESOLUCION = null;
									} else {
										TIEMPORESOLUCION = (Long) d.getValue();
									}
									;
								}
								;
							}
							;

							// A null hours field leaves TIEMPORESOLUCION null, and toString throws
							// NullPointerException here.
							log.info("NAOSLOG : Tiempo de Resolucion= " + TIEMPORESOLUCION.toString());

							// The start date is formatted as yyyy-MM-dd, joined with the hh:mm
							// text plus ":00", and parsed back with yyyy-MM-dd HH:mm:ss in the
							// default time zone. Example: start time "09:30" gives the text
							// "<date> 09:30:00". A null start time makes HORAINICIO.toString()
							// throw.
							DateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd");
							String convertido = fechaHora.format(FECHAINICIO);
							log.info("NAOSLOG : Convertido= " + convertido);

							String FECHAFINAL = convertido + " " + HORAINICIO.toString() + ":00";
							log.info("NAOSLOG : Fecha de Inicio formateada= " + convertido);
							log.info("NAOSLOG : Fecha final= " + FECHAFINAL);

							// Formateamos fecha y hora como todas las demás
							DateFormat fechaHoraFinal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							Date fechaFinal = null;
							try {
								// On a parse failure fechaFinal stays null and only the stack
								// trace is printed.
								fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							log.info("NAOSLOG : Fecha final formateada: " + fechaFinal);

							// TERMINA TRATAMIENTO DE FECHA Y HORA, EN LA VARIABLE FECHAFINAL TENEMOS EL
							// VALOR DE LA FECHA Y LA HORA.

							// CALCULAMOS INCREMENTO
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							// Scheduled work is given priority Alta and, just below, the 24x7
							// schedule, so the first branch of the choice further down adds clock
							// hours.
							PRIORIDAD = "Alta";
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
									"TIRPORTV01", SEVERIDAD);
							CRITICIDAD = calculop.obtieneCriticidad();

							Horario = "24x7";

							log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01 ; Prioridad="
									+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
							log.info("NAOSLOG : Tipo de Ticket" + TIPO);

							CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD,
									Horario);

							resultados = calculoi.obtieneIncremento();
							INCREMENTO = resultados.get(0);
							TRESPUESTA = resultados.get(1);
							TRESOLUCION = resultados.get(2);

							tiempoRespuesta = Integer.toString(TRESPUESTA);
							tiempoResolucion = Integer.toString(TRESOLUCION);

							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
							// Fin resultados del método de cálculo de incremento

							// Llamada al método para calcular fecha de resolución mediante el incremento
							// obtenido

							log.info("NAOSLOG : Llamada a CalculaTipoTicket");
							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

							// Calendar de resolución a partir de la fecha de inicio
							Calendar RESOL1 = Calendar.getInstance();

							// The count starts at the scheduled start, not at ticket creation.
							RESOL1.setTime(fechaFinal);

							log.info("NAOSLOG : Fecha a la que sumar las horas=" + INCREMENTO + " horas");
							// Sumamos el tiempo de resolución y el incremento para una nueva fecha
							int horasASumar = TIEMPORESOLUCION.intValue() + INCREMENTO;
							log.info("NAOSLOG : Horas a sumar: " + horasASumar);

							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

								RESOL1.add(Calendar.HOUR, horasASumar);

								FECHA2 = RESOL1.getTime();
								TEXTO_FECHA = FECHA2.toString();

							} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {

								FECHA = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar,
										"12x5");

								TEXTO_FECHA = FECHA2.toString();

							} else {

								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar,
										Horario);

								TEXTO_FECHA = FECHA2.toString();
							}

							log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
							// Fin cambio de fecha de fecha a texto

							// Asignamos obligatoriedad a campos
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Componentes del Servicio")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Severidad")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}

							}

							// Se cargan criticidad y prioridad

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Criticidad")) {
									d.setValue(CRITICIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Fecha resolución creación

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									d.setValue(TEXTO_FECHA);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Cargamos tiempos incidencia

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}
							}
							;

							// AÑADIMOS LOS CAMPOS QUE TIENEN LOS DATOS DEL TRABAJO PROGRAMADO

							for (DataTaskField d : getIncidentParams()) {
								// These scheduled-work fields are added unchanged so the form
								// shows them with their current values.
								if (d.getName().equals("Trabajo Programado F. Inicio")) {
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Escalado en Sandetel")) {
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolución Proveedor")) {

								}
							}
							// Fin de cambios para fecha de resolución

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("SMS Enviado")) {

									if (d.getValue() == null) {
										d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
									} else {

										String VALOR = (String) d.getValue();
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
											} else if (numero == 3) {
												PRI = st.nextToken();
												log.info("PRI: " + PRI);
											} else if (numero == 4) {
												NUM = st.nextToken();
												log.info("NUM: " + NUM);
											}

											numero = numero + 1;
										}

										if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD)) {
											if (NUM.equalsIgnoreCase("0")) {
												d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
											} else if (NUM.equalsIgnoreCase("1")) {
												d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
											}
										}

									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

						} // FIN SI ES TIPO TRABAJO PROGRAMADO

						// SI EL TIPO DE TICKET ES CONSULTA
						if (TIPO.equalsIgnoreCase("Consulta")) {
							// Queries get priority Baja and the 12x5 schedule, and the resolution
							// date counts from the creation instant through the last branch of the
							// choice below.
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							PRIORIDAD = "Baja";
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
									"TIRPORTV01", SEVERIDAD);
							CRITICIDAD = calculop.obtieneCriticidad();

							Horario = "12x5";

							log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01 ; Prioridad="
									+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							// Llamada a clase para obtener fecha y hora de creación del ticket
							SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
							FECHA = InformacionBD.getFechaCreacion();
							HORA = InformacionBD.getHoraCreacion();

							log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
							log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);

							// Fin llada al método de obtención de fecha y hora

							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
							log.info("NAOSLOG : Tipo de Ticket" + TIPO);

							CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD,
									Horario);

							resultados = calculoi.obtieneIncremento();
							INCREMENTO = resultados.get(0);
							TRESPUESTA = resultados.get(1);
							TRESOLUCION = resultados.get(2);

							tiempoRespuesta = Integer.toString(TRESPUESTA);
							tiempoResolucion = Integer.toString(TRESOLUCION);

							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
							// Fin resultados del método de cálculo de incremento

							// Llamada al método para calcular fecha de resolución mediante el incremento
							// obtenido

							log.info("NAOSLOG : Llamada a CalculaTipoTicket");
							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

							// Calendar de resolución
							Calendar RESOL1 = Calendar.getInstance();

							// The start instant is built from the stored creation date and time,
							// as for incidents.
							Calendar FECHA1 = Calendar.getInstance();
							FECHA1.setTime(FECHA);

							Calendar HORA1 = Calendar.getInstance();
							HORA1.setTime(HORA);

							// Obtenemos en una fecha año-mes-dia horas minutos y segundos obtenidos de BBDD
							RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
									FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
									HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

								RESOL1.add(Calendar.HOUR, INCREMENTO);

								FECHA2 = RESOL1.getTime();
								TEXTO_FECHA = FECHA2.toString();

							} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {

								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");

								TEXTO_FECHA = FECHA2.toString();

							} else {

								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);

								TEXTO_FECHA = FECHA2.toString();
							}

							log.info("Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
							// Fin cambio de fecha de fecha a texto

							// Asignamos obligatoriedad a campos
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Componentes del Servicio")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Severidad")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}

							}

							// Se cargan criticidad y prioridad

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Criticidad")) {
									d.setValue(CRITICIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Fecha resolución creación

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									d.setValue(TEXTO_FECHA);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Cargamos tiempos incidencia

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolución Proveedor")) {

								}
							}
							// Fin de cambios para fecha de resolución

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("SMS Enviado")) {

									if (d.getValue() == null) {
										d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
									} else {

										String VALOR = (String) d.getValue();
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
											} else if (numero == 3) {
												PRI = st.nextToken();
												log.info("PRI: " + PRI);
											} else if (numero == 4) {
												NUM = st.nextToken();
												log.info("NUM: " + NUM);
											}

											numero = numero + 1;
										}

										if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD)) {
											if (NUM.equalsIgnoreCase("0")) {
												d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
											} else if (NUM.equalsIgnoreCase("1")) {
												d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
											}
										}

									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;
						} // FIN SI TIPO ES CONSULTA

						// SI EL TIPO DE TICKET ES DOCUMENTACIÓN
						if (TIPO.equalsIgnoreCase("Documentación")) {

							// Documentation gets Baja and 12x5 and the increment is computed, but
							// no date is derived: Fecha Resolucion is cleared below while the time
							// fields receive the computed numbers.
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							PRIORIDAD = "Baja";
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
									"TIRPORTV01", SEVERIDAD);
							CRITICIDAD = calculop.obtieneCriticidad();

							Horario = "12x5";

							log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01 ; Prioridad="
									+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							// Llamada a clase para obtener fecha y hora de creación del ticket
							SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
							FECHA = InformacionBD.getFechaCreacion();
							HORA = InformacionBD.getHoraCreacion();
							log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
							log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);

							// Fin llada al método de obtención de fecha y hora

							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
							log.info("NAOSLOG : Tipo de Ticket" + TIPO);

							CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD,
									Horario);

							resultados = calculoi.obtieneIncremento();
							INCREMENTO = resultados.get(0);
							TRESPUESTA = resultados.get(1);
							TRESOLUCION = resultados.get(2);

							tiempoRespuesta = Integer.toString(TRESPUESTA);
							tiempoResolucion = Integer.toString(TRESOLUCION);

							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
							// Fin resultados del método de cálculo de incremento

							log.info("NAOSLOG : Llamada a CalculaTipoTicket");
							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

							// TEXTO_FECHA is logged with whatever it holds, the empty string
							// unless an earlier block set it in this call.
							log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

							// Asignamos obligatoriedad a campos
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Componentes del Servicio")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Severidad")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}

							}

							// Se cargan criticidad y prioridad

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Criticidad")) {
									d.setValue(CRITICIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Se vacía la fecha de resolución

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									d.setValue(null);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Cargamos tiempos incidencia

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolución Proveedor")) {

								}
							}
							// Fin de cambios para fecha de resolución

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("SMS Enviado")) {

									if (d.getValue() == null) {
										d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
									} else {

										String VALOR = (String) d.getValue();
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
											} else if (numero == 3) {
												PRI = st.nextToken();
												log.info("PRI: " + PRI);
											} else if (numero == 4) {
												NUM = st.nextToken();
												log.info("NUM: " + NUM);
											}

											numero = numero + 1;
										}

										if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD)) {
											if (NUM.equalsIgnoreCase("0")) {
												d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
											} else if (NUM.equalsIgnoreCase("1")) {
												d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
											}
										}

									}
									d.setDisabled(true);

									LISTA_PARAM.add(d);
								}

							}
							;

						} // FIN SI TIPO ES DOCUMENTACIÓN

						// SI EL TIPO DE TICKET ES RECLAMACIÓN
						if (TIPO.equalsIgnoreCase("Reclamación")) {

							// Complaints get an empty priority and no time calculation; Criticidad
							// comes from CalculaPrioridadTicket and the two time fields receive
							// tiempoRespuesta and tiempoResolucion as they stand.
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							PRIORIDAD = "";
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
									"TIRPORTV01", SEVERIDAD);
							CRITICIDAD = calculop.obtieneCriticidad();

							Horario = "12x5";

							log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01 ; Prioridad="
									+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							// Asignamos obligatoriedad a campos
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Componentes del Servicio")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}
								;
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Severidad")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}

							}

							// Se cargan criticidad y prioridad
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Criticidad")) {
									d.setValue(CRITICIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Se vacía la fecha de resolución

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									d.setValue(null);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							;

							// Cargamos tiempos incidencia
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}
							}
							;

							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolución Proveedor")) {

								}
							}
							// Fin de cambios para fecha de resolución

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("SMS Enviado")) {

									if (d.getValue() == null) {
										// With PRIORIDAD empty the new value is
										// "NO-<criticality>--0", which tokenizes to three parts:
										// PRI receives 0 and NUM stays empty. On a later pass PRI
										// "0" differs from "" but NUM matches neither 0 nor 1, so
										// the value stays as it is.
										d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
									} else {

										String VALOR = (String) d.getValue();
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
											} else if (numero == 3) {
												PRI = st.nextToken();
												log.info("PRI: " + PRI);
											} else if (numero == 4) {
												NUM = st.nextToken();
												log.info("NUM: " + NUM);
											}

											numero = numero + 1;
										}

										if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD)) {
											if (NUM.equalsIgnoreCase("0")) {
												d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
											} else if (NUM.equalsIgnoreCase("1")) {
												d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
											}

										}
									}

									d.setDisabled(true);
									LISTA_PARAM.add(d);

								}

							}
							;

						} // FIN SI TIPO ES RECLAMACIÓN

					} else {

						// With an unknown component only Fecha Resolucion is returned, holding an
						// instruction to classify the ticket and choose its component and element.
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolucion")) {
								d.setValue("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
							;
						}
						;

					} // FIN DE IF PARA COMPROBAR COMPONENTE
				}
			} // Fin de else sino hay petición
		} // FIN DEL CALCULO

		// SE RECUPERAN LOS TIEMPOS ROJO Y AMARILLO

		if (tarea.contains("FFT1") || tarea.contains("FGT1")) {

			// Provider step: derives "Fecha Resolución Proveedor" from the current time plus the
			// provider resolution hours, unless a provider date is already stored, the hours are
			// missing or TIPO is one of three listed types, in which case the fields are only
			// locked.
			String FechaAux = "";
			String tiempoRespuestaProveedor = "";
			String PRIORIDAD = "";
			String SEVERIDAD = "";
			String FECHARES = "";
			String FECHARESOLUCION = "";

			// Se captura la severidad para no perder información
			for (DataTaskField d : getIncidentParams()) {

				// Severity is read only for the log line further down.
				if (d.getName().equals("Severidad")) {

					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			; // Obtenemos el tipo de Petición

			TIPO = "Incidencia";

			// FECHARES is the provider date already stored, cast to String; NULO when absent.
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Fecha Resolución Proveedor")) {

					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			// Conexión a base de datos de NAOS

			db = null;
			conexion = null;

			db = new DB();

			try {
				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				// Se obtiene el componente del servicio

				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				// COMPONENTE is refreshed here but only logged on this path; on an exception it
				// keeps the value from the lookup at the start of the method, and an empty result
				// is not turned into NULO.
				log.info("Componente del Servicio: " + COMPONENTE);

				if (COMPONENTE == null) {
					COMPONENTE = "NULO";
				}
			} // try
			catch (Exception e) {
				log.error("Error en getParameters", e);
			} // catch
			finally {
				db.freeConnection(conexion);
			}

			for (DataTaskField d : getIncidentParams()) {

				// FECHARESOLUCION is the stored resolution date text; for scheduled work it is
				// copied into the provider date.
				if (d.getName().equals("Fecha Resolucion")) {

					if (d.getValue() == null) {
						FECHARESOLUCION = "NULO";
					} else {
						FECHARESOLUCION = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Prioridad")) {

					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
					} else {
						PRIORIDAD = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {

					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
					} else {
						// The provider resolution hours are read into tiempoRespuestaProveedor,
						// the number of hours added further down.
						tiempoRespuestaProveedor = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			log.info("Fecha Res " + FECHARES + " TIPO " + TIPO);

			// && binds tighter than ||, so this reads: (FECHARES is neither NULO nor empty) or the
			// provider hours are NULO or empty, or TIPO is Reclamación, Trabajo Programado or
			// Documentación. Any of those three types takes this branch even when no provider date
			// has been entered.
			if (!FECHARES.equals("NULO") && !FECHARES.equals("") || tiempoRespuestaProveedor.equals("NULO")
					|| tiempoRespuestaProveedor.equals("") || TIPO.equalsIgnoreCase("Reclamación")
					|| TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación")) {

				// Se pone por defecto el Proveedor
				for (DataTaskField d : getIncidentParams()) {
					// Both branches set Clasificación Proveedor to CPD and make it mandatory,
					// overwriting any earlier value each time that branch runs.
					if (d.getName().equals("Clasificación Proveedor")) {
						d.setValue("CPD");
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				// Se ocultan el resto de campos
				for (DataTaskField d : getIncidentParams()) {
					// The remaining fields are locked without changing their values.
					if (d.getName().equals("Componentes del Servicio")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Severidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						// TIPO is Incidencia here, so none of the three assignments applies and
						// the stored provider date is kept and locked.
						if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
							d.setValue(FECHARESOLUCION);
						}
						;
						if (TIPO.equalsIgnoreCase("Documentación")) {
							d.setValue("");
						}
						;
						if (TIPO.equalsIgnoreCase("Reclamación")) {
							d.setValue("");
						}
						;
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					// The category field and the eight category lists are locked with their
					// current values.
					if (d.getName().equals("Categoría de petición")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Proyectos TI")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Planificación Tecnológica")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Mantenimiento de CPD")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
					;

				}
				;

			} else {

				// The current time is written as Date.toString() text and parsed back below with
				// the English pattern that matches that layout; milliseconds are not part of the
				// text, and fechaFinal stays null if parsing fails.
				Date FechaActual = new Date();

				FechaAux = FechaActual.toString();

				String horario = "";

				// Conexión a base de datos de NAOS

				db = null;
				conexion = null;

				db = new DB();

				try {
					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					// On a failed lookup horario stays empty, and the empty schedule reaches
					// CalculaIncremento through the last branch below.
					horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
				} // try
				catch (Exception e) {
					log.error("Error en getParameters", e);
				} // catch
				finally {
					db.freeConnection(conexion);
				}

				String Horario = "";

				// Se obtiene el horario del servicio

				if (TIPO.equalsIgnoreCase("Incidencia")) {
					// TIPO is Incidencia here, so the service schedule from the lookup is used
					// rather than 12x5.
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

				// The field "Tiempo Resolución Proveedor (horas)" must hold a whole number as a
				// String. A null ("NULO") or empty field takes the other branch above;
				// Integer.parseInt throws NumberFormatException on a value such as "4.5".
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
				log.info("Tiempo a añadir= " + tiempoaanadir);

				// Same three-way choice as in the classification step, counting from now. Example:
				// 24x7 and Alta with 6 hours at 20:00 give 02:00 the next day; with priority Media
				// the 6 hours are counted by CalculaIncremento on the 12x5 schedule.
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

					RESOL1.add(Calendar.HOUR, tiempoaanadir);

					FECHA2 = RESOL1.getTime();
					TEXTO_FECHA = FECHA2.toString();
				} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {

					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");

					TEXTO_FECHA = FECHA2.toString();

				} else {

					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);

					TEXTO_FECHA = FECHA2.toString();
				}

				// Scheduled work keeps the stored resolution date as the provider date instead of
				// the computed one.
				if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
					TEXTO_FECHA = FECHARESOLUCION;
				}
				;

				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

				// Se pone por defecto el Proveedor
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificación Proveedor")) {
						d.setValue("CPD");
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				// Se ocultan el resto de campos
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Severidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					;
				}
				;

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						// The provider date is written as Date.toString() text, or the stored
						// resolution date for scheduled work.
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);

					}
					;
				}
				;

			} // Fin de <> vacío para Fecha Resolución Proveedor

		} // Fin del get parameters para los campos en rojo y amarillo

		return LISTA_PARAM;

	} // Fin de getParameters

	@Override
	public void postTransaction(String transicion) {

		// SMS transitions (names containing F1F6, F1F9, F1FC or F1FG, or starting with
		// SDK_WFGEN_FRESOLUCION) may send an SMS; otherwise, mail transitions send a
		// pending-information mail to the creator and the ticket contact. Two scheduled-work
		// prefixes send a further mail to a fixed monitoring address, tested separately from the
		// first two branches. Failures inside the lookups are only logged.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		// VERIFICAMOS SMS Y EL ENVIO DE CORREO

		if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC")
				|| transicion.contains("F1FG") || transicion.startsWith("SDK_WFGEN_FRESOLUCION")) {

			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
			Boolean ENVIAR = false;
			String VALOR = "";
			String TELEFONOS = "";

			// Obtenemos el valor del campo SMS Enviado

			for (DataTaskField d : getIncidentParams()) {

				// A null value becomes NULO, which skips the send decision and leaves ENVIAR
				// false.
				if (d.getName().equals("SMS Enviado")) {

					if (d.getValue() == null) {
						VALOR = "NULO";
					} else {
						VALOR = (String) d.getValue();

					}
					;
				}
			}

			if (!VALOR.equalsIgnoreCase("NULO")) {

				// Same four-part layout that getParameters writes: flag, criticality, priority,
				// counter.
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

					numero = numero + 1;
				}

				// Both routes need a stored criticality and priority of Alta: a transition other
				// than exactly SDK_WFGEN_FRESOLUCION also needs a flag other than SI, while that
				// exact transition sends regardless of the flag. Example: "NO-Alta-Alta-0" on an
				// F1F6 transition sets ENVIAR, and "SI-Alta-Alta-1" on F1F6 does not. A name that
				// only starts with SDK_WFGEN_FRESOLUCION is tested by the first route.
				if (!SMS.equalsIgnoreCase("SI")
						&& (CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta"))
						&& !transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) {
					ENVIAR = true;
				} else if ((CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta"))
						&& transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) {
					ENVIAR = true;
				}

			}

			// ENVIAR only opens the second stage; CalculaEnvioSMSTicket.calculaEnviarSMS makes the
			// final decision from the current criticality, severity and type.
			if (ENVIAR) {

				// Inicio de cambio servicio
				String COMPONENTE = "";

				// Conexión a base de datos de NAOS
				DB db = null;
				Connection conexion = null;

				db = new DB();

				try {
					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					// Se obtiene el componente del servicio

					COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

					if (COMPONENTE == null || COMPONENTE.equals("")) {
						COMPONENTE = "NULO";
					}

				} // try
				catch (Exception e) {
					log.error("Error en getParameters", e);
				} // catch
				finally {
					db.freeConnection(conexion);
				}

				log.info("Componente del Servicio: " + COMPONENTE);

				// Fin Obtener Componente Servicio

				// Obtenemos criticidad y severidad

				String SEVERIDAD = "";
				String CRITICIDAD = "";
				SEVERIDAD = "";

				String TIPO = "Incidencia";

				for (DataTaskField d : getIncidentParams()) {

					TIPO = "Incidencia";

					if (d.getName().equals("Severidad")) {
						// Severity is copied without a null check, so an empty field passes null
						// to calculaEnviarSMS.
						SEVERIDAD = (String) d.getValue();
					}
					;
				}
				;

				String criticidad = "";
				String telefonos = "";

				// Conexión a base de datos de NAOS

				db = new DB();

				try {
					// Two queries, each given a connection from its own getConnection call; the
					// finally block frees the one conexion holds last.
					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

					// Se obtienen los teléfonos del componente
					conexion = db.getConnection();

					telefonos = consultaNAOS.telefonoComponente(getIncidentId(), conexion);

				} // try
				catch (Exception e) {
					log.error("Error en getParameters", e);
				} // catch
				finally {
					db.freeConnection(conexion);
				}

				CRITICIDAD = criticidad;
				// TELEFONOS is the phone list from the query, the empty string if it failed.
				TELEFONOS = telefonos;

				log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

				log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: " + SEVERIDAD
						+ " ; Tipo: " + TIPO);
				if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO)) {
					log.info("NAOSLOG : Enviar SMS");
					// The message states type Incidencia and priority Alta as fixed words, with
					// the ticket id and component filled in.
					String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + getIncidentId()
							+ ", Prioridad: Alta, Servicio: " + COMPONENTE + ". ";

					// PasarelaSms receives the text with a fixed closing sentence and the phone
					// list from the query.
					PasarelaSms.enviaNotificacionesSms(texto + "Mas información en el tique.", TELEFONOS);
				} else {
					log.info("NAOSLOG : NO Enviar SMS");
				}

			}

		} else { // SI NO ES UNA TRANSICIÓN DE SMS, VERIFICAMOS ENVÍO DE CORREO

			// Mail transitions; this test is only reached when the transition is not one of the
			// SMS transitions above.
			if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
					|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
					|| transicion.contains("FJFL") || transicion.contains("FKFL")) {

				log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");

				// Se prepara el envio de correo

				String tituloCorreo = "Pendiente Informacion";
				// Recipients are the creator's mail address and the ticket's contact address, in
				// that order.
				List<String> listaDistribucion = new ArrayList<String>();

				// Obtenemos el usuario que creo el ticket.

				listaDistribucion.add(getCreatedUser().getMail());

				// Obtenemos el correo de contacto del ticket

				listaDistribucion.add(getContactEmail());

				// The subject is fixed and the body gives the ticket id and fixed support contact
				// details.
				String contenidoCorreo = "Tiene pendiente el tique NAOS : " + getIncidentId()
						+ "\n\n\nPongase en contacto con el servicio de CAU a través del mailto:"
						+ "cau@soporte.example" + "\n\nO a través del teléfono: 000000";

				log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");

				getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo,
						contenidoCorreo);

				log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");

			}
		} // Fin del else por si no es una transición de SMS

		// SI ES UN TRABAJO PLANIFICADO A ABIERTO

		if (transicion.startsWith("IN_JPO_TP_AB_")) {

			// Tested separately from the branches above, so a transition name holding an SMS or
			// mail code and starting with this prefix can trigger both sends.
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");

			// Se prepara el envio de correo

			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();

			listaDistribucion.add("vigilancia@soporte.example");

			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Abierto el ticket : "
					+ getIncidentId();

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");

			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo,
					contenidoCorreo);

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");

		} // Fin del correo a vigilancia para trabajo planificado

		// SI ES UN TRABAJO PLANIFICADO A EVALUACION

		if (transicion.startsWith("IN_JPO_TP_EV")) {

			// This prefix has no trailing underscore, unlike the open-state prefix above, so any
			// name beginning with IN_JPO_TP_EV matches.
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");

			// Se prepara el envio de correo

			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();

			listaDistribucion.add("vigilancia@soporte.example");

			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Evaluación el ticket : "
					+ getIncidentId();

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");

			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo,
					contenidoCorreo);

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");

		} // Fin del correo a vigilancia para trabajo planificado
			// FIN VERIFICACIÓN DE CORREO Y SMS

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");

	}
	

	@Override
	public boolean preTransaction(String transicion) {

		// Returns false to refuse transition transicion. Each check sets RESULTADO false and calls
		// setOutputText with its own message; all checks run, so with several failures the last
		// failing check's message is the last one set. The final component and value check runs
		// only while RESULTADO is still true.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		Boolean RESULTADO = true;
		String TIPO = "";

		// Comprobación de las categorías de petición en las transiciones desde AB

		if (transicion.startsWith("IN_JPO_AB_PC") || transicion.startsWith("IN_JPO_AB_SS")
				|| transicion.startsWith("IN_JPO_AB_CA") || transicion.startsWith("IN_JPO_AB_DP")) {

			// From these open-state transitions the category rule from comprobar applies; as the
			// first check, assigning its result directly to RESULTADO loses nothing.
			RESULTADO = comprobar();

		}

		// Fin la comprobación

		if (transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")) {
			// Only the exact names RESOLUCION or TRAMITAR, in any case, reach this check, which
			// requires "Motivo recategorizado" to be non-null.
			Boolean CIERRE = false;

			// Comprobación no vacío campo 'Motivo recategorizado'
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Motivo recategorizado")) {

					if (d.getValue() == null) {
						CIERRE = true;
					}
					;
				}
			}
			;

			if (CIERRE) {
				setOutputText(
						"Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO = false;
			}
			;
		}
		;

		if (transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK")
				|| transicion.contains("FGFJ")) {

			Boolean CIERRE = false;

			// Comprobación no vacío campo 'Clasificación Proveedor'
			for (DataTaskField d : getIncidentParams()) {
				// An empty string passes; only a null provider classification blocks the FFFH,
				// FFFI, FGFK and FGFJ transitions.
				if (d.getName().equals("Clasificación Proveedor")) {

					if (d.getValue() == null) {
						CIERRE = true;
					}
					;
				}
			}
			;

			if (CIERRE) {
				setOutputText(
						"Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
				RESULTADO = false;
			}
			;

		}

		// The type checks that follow compare TIPO with the literal assigned here.
		TIPO = "Incidencia";

		// SI EL TIPO SELECCIONADO ES UN TRABAJO PROGRAMADO, SE VERIFICA EL ENVÍO DE LOS SMS
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
			if (transicion.startsWith("SDK_WFGEN_FRESOLUCION")) {
				Boolean CIERRE = false;
				// Comprobación no vacío campo 'Texto Enviar SMS 2 Final'
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 2 Final")) {

						if (d.getValue() == null) {
							CIERRE = true;
						}
						;
					}
				}
				;

				if (CIERRE) {
					setOutputText("Debe enviar el SMS de Fin");
					RESULTADO = false;
				}
				;
				// Verificación de campo no vacío Texto Enviar SMS 2 Final
			}
			// Si es trabajo programado y pasa a resuelto, verificamos que se haya mandado el
			// sms de inicio
			if (transicion.startsWith("IN_JPO_TP_RE_")) {
				// Moving scheduled work to resolved requires the start SMS text field to be
				// non-null.
				Boolean CIERRE = false;
				// Comprobación no vacío campo 'Texto Enviar SMS 1 Inicio'
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {

						if (d.getValue() == null) {
							CIERRE = true;
						}
						;
					}
				}
				;

				if (CIERRE) {
					setOutputText("Debe enviar el SMS de Inicio");
					RESULTADO = false;
				}
				;
			}
			// Verificación de campo no vacío Texto Enviar SMS 1 Inicio

		}

		// For these evaluation and closing transitions the provider date must be filled in, except
		// for complaints and documentation.
		if (transicion.startsWith("IN_JPO_EV_R1") || transicion.startsWith("IN_JPO_EC_R3")
				|| transicion.startsWith("IN_JPO_EV_TP")) {

			TIPO = "Incidencia";

			// TIPO was set to Incidencia just above, so the else branch runs and requires "Fecha
			// Resolución Proveedor" to be non-null.
			if (TIPO.equalsIgnoreCase("Reclamación") || TIPO.equalsIgnoreCase("Documentación")) {

				// SOLICITAR RELLENAR MANUALMENTE
			} else {
				Boolean CIERRE = false;
				// Comprobación no vacío campo 'Fecha Resolución Proveedor'
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {

						if (d.getValue() == null) {
							CIERRE = true;
						}
						;
					}
				}
				;

				if (CIERRE) {
					setOutputText("El campo 'Fecha Resolución Proveedor' no está informado");
					RESULTADO = false;
				}
				;
				// Verificación de campo no vacío Fecha Resolución Proveedor
			}
			;
			// Fin de verificación de Fecha Resolución Proveedor

		}
		;

		// Verificación de que no se pasa de AB a SS, EC o DP siendo Trabajo Programado

		if (transicion.startsWith("IN_JPO_AB_SS") || transicion.startsWith("IN_JPO_AB_EC")
				|| transicion.startsWith("IN_JPO_AB_DP")) {

			// Refuses moving scheduled work from the open state to these states; with TIPO as
			// Incidencia the test is false and nothing is set.
			Boolean CIERRE = false;

			TIPO = "Incidencia";

			if (TIPO.equalsIgnoreCase("Trabajo Programado")) { // SE VERIFICA EL TIPO SELECCIONADO
				CIERRE = true;
			}
			;

			if (CIERRE) {
				setOutputText(
						"No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}
			;
		}

		// Verificación de que no se pasa de EV a R1 siendo Trabajo Programado

		if (transicion.startsWith("IN_JPO_EV_R1")) {

			// Same rule for the evaluation to R1 transition; with TIPO as Incidencia nothing is
			// set.
			Boolean CIERRE = false;

			TIPO = "Incidencia";

			if (TIPO.equalsIgnoreCase("Trabajo Programado")) { // SE VERIFICA EL TIPO SELECCIONADO
				CIERRE = true;
			}
			;

			if (CIERRE) {
				setOutputText(
						"No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}
			;
		}

		// Verificación de que solo se puede pasar a TP desde EV o RE si se ha puesto
		// Trabajo Programado

		if (transicion.startsWith("IN_JPO_EV_TP") || transicion.startsWith("IN_JPO_RE_TP")) {

			Boolean CIERRE = false;

			TIPO = "Incidencia";

			// With TIPO as Incidencia this test is true, so IN_JPO_EV_TP and IN_JPO_RE_TP
			// transitions are refused with this message.
			if (!TIPO.equalsIgnoreCase("Trabajo Programado")) { // SE VERIFICA EL TIPO SELECCIONADO
				CIERRE = true;
			}
			;

			if (CIERRE) {
				setOutputText(
						"No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}
			;
		}

		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM")
				|| transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN")
				|| transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN")) {

			Boolean CIERRE = false;
			String FINALIZADO = "";

			// Comprobación no vacío campo 'Categorizacion Resolucion'
			for (DataTaskField d : getIncidentParams()) {
				// Categorización Resolucion must not be null; for scheduled work or documentation,
				// Finalizado OK must also be non-empty.
				if (d.getName().equals("Categorización Resolucion")) {

					if (d.getValue() == null) {
						CIERRE = true;
					}
					;
				}
			}
			;

			// Verificamos si el tipo es trabajo programado

			TIPO = "Incidencia";

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Finalizado OK")) {

					// Null and the empty string both become NULO.
					if (d.getValue() == null || d.getValue().equals("")) {
						FINALIZADO = "NULO";
					} else {
						FINALIZADO = (String) d.getValue();
					}
				}
			}
			;

			// Comprobamos el tipo

			if (TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación")) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Finalizado OK") && FINALIZADO.equals("NULO")) {
						CIERRE = true;
					}
					;
				}
			}
			;

			if (CIERRE) {
				setOutputText(
						"Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO = false;
			}
			;
			// Verificación de campo no vacío Categorización Resolución
		}

		// COMPROBAR SERVICIO, SEVERIDAD, CRITICIDAD, PRIORIDAD Y FECHA DE RESOLUCIÓN

		if (RESULTADO && (transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION"))) {

			// Registro el servicio en la variable
			String COMPONENTE = "";

			// Conexión a base de datos de NAOS
			DB db = null;
			Connection conexion = null;

			// Final check, only for names containing SD_ or SDK_WFGEN_FRESOLUCION: component and
			// severity are required first, then criticality, priority and the resolution date
			// unless TIPO is Documentación. A failed component lookup counts as a missing
			// component.
			db = new DB();

			try {
				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				// Se obtiene el componente del servicio

				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);

				if (COMPONENTE == null || COMPONENTE.equals("")) {
					COMPONENTE = "NULO";
				}

			} // try
			catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE = "NULO";
			} // catch
			finally {
				db.freeConnection(conexion);
			}

			log.info("Componente del Servicio: " + COMPONENTE);

			String SEVERIDAD = "";
			String PRIORIDAD = "";
			String CRITICIDAD = "";
			String FECHARES = "";

			TIPO = "Incidencia";

			// Null fields become NULO; an empty string is not treated as missing here.
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Severidad")) {

					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
					;

				}
				;

				if (d.getName().equals("Criticidad")) {
					if (d.getValue() == null) {

						CRITICIDAD = "NULO";
					} else {
						CRITICIDAD = (String) d.getValue();
					}
					;

				}
				;

				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
					} else {
						PRIORIDAD = (String) d.getValue();
					}
					;

				}
				;

				if (d.getName().equals("Fecha Resolucion")) {

					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			if (COMPONENTE.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO")) {
				setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(
						">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			} else {

				// Example: component and severity present but Prioridad null gives PRIORIDAD NULO
				// and the second message.
				if ((CRITICIDAD.equalsIgnoreCase("NULO") || PRIORIDAD.equalsIgnoreCase("NULO")
						|| FECHARES.equalsIgnoreCase("NULO")) && !TIPO.equalsIgnoreCase("Documentación")) {
					setOutputText(
							"Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(
							">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
				}
			}

		}
		;
		// FIN DE VERIFICACIÓN DE CRITICIDAD, PRIORIDAD Y FECHA DE RESOLUCIÓN

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");

		return RESULTADO;
	}

	// Fin preTransaction

	@Override
	public boolean saveTask(String tarea, List<DataTaskField> parametros) {

		// For a tarea containing F1T1, repeats the category check, derives criticality, priority,
		// category and component code again, and returns false with a warning if any differs from
		// the stored fields; the values are read from getIncidentParams(), not from parametros. A
		// tarea starting with JPO-EN1 to JPO-EN4 sends one of four SMS texts and sets the result
		// to true.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);

		Boolean RESULTADO = true; // Resultado de comprobación al guardar información
		Boolean RESULTADO2 = true;// Resultado de comprobación al guardar información en TP

		// Registro el servicio en la variable
		String COMPONENTE = "";

		if (tarea.contains("F1T1")) {

			// A failed category check ends the save at once, keeping the message set by comprobar.
			RESULTADO = comprobar();

			if (RESULTADO == false) {
				return RESULTADO;
			}
			;

			// proceso de cambio de prioridad y categoría

			String TIPO = "";
			String SEVERIDAD = "";
			String CATEGORIA = "";
			String CATEGORIANEW = "";
			String PRIORIDADNEW = "";
			String PRIORIDADOLD = "";
			// CRITICIDADNEW starts as NULO and stays so for types that set no criticality.
			String CRITICIDADNEW = "NULO";
			String CRITICIDADOLD = "";
			String CODIGOOLD = "";
			String CODIGONEW = "";

			// Conexion a base de datos de NAOS
			DB db = null;
			Connection conexion = null;

			db = new DB();

			try {
				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				// Se obtiene el componente del servicio

				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: " + COMPONENTE);
				// Only null becomes NULO; if the lookup throws, COMPONENTE stays the empty string
				// and passes the NULO test below.
				if (COMPONENTE == null) {
					COMPONENTE = "NULO";
				}

			} // try
			catch (Exception e) {
				log.error("Error en getParameters", e);
			} // catch
			finally {
				db.freeConnection(conexion);
			}

			for (DataTaskField d : getIncidentParams()) {

				// TIPO is reassigned in the loop and holds Incidencia afterwards.
				TIPO = "Incidencia";

				if (d.getName().equals("Categoría de petición")) {
					if (d.getValue() == null) {
						CATEGORIA = "NULO";
					} else {
						CATEGORIA = (String) d.getValue();
					}
					;
				}

				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
					;
				}
				;
				// CODIGOOLD is the stored internal component code that getParameters writes; it is
				// compared with a fresh lookup below.
				if (d.getName().equals("Código Interno Componente de Servicio")) {
					if (d.getValue() == null) {

						CODIGOOLD = "NULO";
					} else {
						CODIGOOLD = (String) d.getValue();
					}
					;

				}

			}
			;

			// Old criticality and priority are read from the form fields that getParameters fills
			// in.
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Criticidad")) {
					if (d.getValue() == null) {

						CRITICIDADOLD = "NULO";
					} else {
						CRITICIDADOLD = (String) d.getValue();
					}
					;

				}
				;

				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDADOLD = "NULO";
					} else {
						PRIORIDADOLD = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			// Comprobaciones para trabajo Programado

			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {

				RESULTADO2 = comprobarCamposTrabajoProgramado();

			}
			;

			// Only scheduled work can fail here; for other types RESULTADO2 is still true.
			if (RESULTADO2 == false) {
				return RESULTADO2;
			}
			;

			// Fin de comprobación si se ha seleccionado Trabajo Programado

			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);

			// obtener la severidad

			String criticidad = "";
			String codigoComponente = "";

			// Severity is read a second time with the same rule as above.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
					;

				}
				;

			}
			;

			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);

			// Missing component or severity ends the F1T1 checks with this message and skips the
			// change comparison.
			if (COMPONENTE.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO")) {
				setOutputText(
						"Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			} else {

				// New values are derived per type; for Incidencia, from the criticality query and
				// calculaPrioridad.
				if (TIPO.equalsIgnoreCase("Incidencia")) {

					// Si tenemos seleccionado el tipo de ticket como incidencia

					db = null;
					conexion = null;

					db = new DB();

					try {
						// Both queries use a connection from their own getConnection call; the
						// finally block frees the one conexion holds last.
						conexion = db.getConnection();

						ConsultasNAOS consultaNAOS = new ConsultasNAOS();

						criticidad = consultaNAOS.criticidad(getIncidentId(), conexion); // Se obtiene la criticidad del
																							// servicio

						conexion = db.getConnection();

						codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);

					} // try
					catch (Exception e) {
						log.error("Error en getParameters", e);
					} // catch
					finally {
						db.freeConnection(conexion);
					}

					// If the query failed, CODIGONEW is the empty string, which differs from any
					// non-empty stored code and makes the save fail with the change warning.
					CODIGONEW = codigoComponente;
					// Priority is derived with the same call and the same two inputs as in
					// getParameters.
					PRIORIDADNEW = UtilidadesPortales.calculaPrioridad(criticidad, SEVERIDAD);

					log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDADNEW);

					CRITICIDADNEW = criticidad;

					log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDADNEW);
					log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=INSTI00 ; Prioridad="
							+ PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW);

					// Both category values are set to NULO, so the category comparison matches for
					// incidents.
					CATEGORIANEW = "NULO";
					CATEGORIA = "NULO";

					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD
							+ "   " + CATEGORIA);
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW
							+ "   " + CATEGORIANEW);

				} // Fin de si TIPO == Incidencia
				else if (TIPO.equalsIgnoreCase("Petición")) {

					String PETICION = "";
					String PROYECTOSTI = "";
					String PLANIFICACION = "";
					String MANTENIMIENTO = "";
					String GESTIONCOM = "";
					String GESTIONSIST = "";
					String GESTIONBBDD = "";
					String GESTIONAPL = "";
					String GESTIONSERV = "";

					// Comprobaciones de petición seleccionada

					for (DataTaskField d : getIncidentParams()) {

						// As in getParameters, PETICION ends up as the last non-null category
						// value in list order.
						if (d.getName().equals("Pet. Proyectos TI")) {

							if (d.getValue() == null) {

								PROYECTOSTI = "NULO";
							} else {
								PROYECTOSTI = (String) d.getValue();
								PETICION = PROYECTOSTI;
							}

						}

						if (d.getName().equals("Pet. Planificación Tecnológica")) {

							if (d.getValue() == null) {

								PLANIFICACION = "NULO";
							} else {
								PLANIFICACION = (String) d.getValue();
								PETICION = PLANIFICACION;
							}

						}

						if (d.getName().equals("Pet. Mantenimiento de CPD")) {

							if (d.getValue() == null) {

								MANTENIMIENTO = "NULO";
							} else {
								MANTENIMIENTO = (String) d.getValue();
								PETICION = MANTENIMIENTO;
							}

						}

						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

							if (d.getValue() == null) {

								GESTIONCOM = "NULO";
							} else {
								GESTIONCOM = (String) d.getValue();
								PETICION = GESTIONCOM;
							}

						}

						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

							if (d.getValue() == null) {

								GESTIONSIST = "NULO";
							} else {
								GESTIONSIST = (String) d.getValue();
								PETICION = GESTIONSIST;
							}

						}

						if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

							if (d.getValue() == null) {

								GESTIONBBDD = "NULO";
							} else {
								GESTIONBBDD = (String) d.getValue();
								PETICION = GESTIONBBDD;
							}

						}

						if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

							if (d.getValue() == null) {

								GESTIONAPL = "NULO";
							} else {
								GESTIONAPL = (String) d.getValue();
								PETICION = GESTIONAPL;
							}

						}

						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

							if (d.getValue() == null) {

								GESTIONSERV = "NULO";
							} else {
								GESTIONSERV = (String) d.getValue();
								PETICION = GESTIONSERV;
							}

						}

					} // fin de comprobación de peticiones

					// Fin de comprobaciones de peticiones

					log.info("NAOSLOG : PETICION: " + PETICION);

					// A missing request file is logged and leaves peticiones empty, so no entry
					// matches.
					ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
					LeerFichero lee = new LeerFichero();

					try {
						peticiones = lee.devolverTodasPeticiones();
					} catch (FileNotFoundException e) {
						log.error("Error: " + e.toString());
						e.printStackTrace();
					}

					for (Peticion peticion : peticiones) {
						// Names are compared case-sensitively here; the last matching entry wins,
						// and no match leaves PRIORIDADNEW and CATEGORIANEW empty.
						if (peticion.getNombre().equals(PETICION)) {
							PRIORIDADNEW = peticion.getPrioridad();
							CATEGORIANEW = peticion.getTipoPeticion();
						}
					}

					// Se realiza el cálculo de la criticidad
					CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
							"TIRPORTV01", SEVERIDAD);
					CRITICIDADNEW = calculop.obtieneCriticidad();

					// Fin de cálculo de prioridad
					// Resultados para petición

					log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01 ; Prioridad="
							+ PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW + "Categoría Nueva: " + CATEGORIANEW);
					// Final resultados para petición

				} // Final para petición
				else {

					// SI EL TIPO ES TRABAJO PROGRAMADO
					if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
						// Scheduled work: fixed priority Alta, criticality from
						// CalculaPrioridadTicket and no category.
						PRIORIDADNEW = "Alta";

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
								"TIRPORTV01", SEVERIDAD);
						CRITICIDADNEW = calculop.obtieneCriticidad();

						CATEGORIANEW = "NULO";
						CATEGORIA = "NULO";

					} // Fin del tratamiento para trabajo programado

					// SI EL TIPO ES CONSULTA O DOCUMENTACIÓN REALIZAMOS EL SIGUIENTE TRATAMIENTO
					if (TIPO.equalsIgnoreCase("Consulta") || TIPO.equalsIgnoreCase("Documentación")) {
						// Queries and documentation: fixed priority Baja, otherwise as for
						// scheduled work.
						PRIORIDADNEW = "Baja";

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
								"TIRPORTV01", SEVERIDAD);
						CRITICIDADNEW = calculop.obtieneCriticidad();

						CATEGORIANEW = "NULO";
						CATEGORIA = "NULO";

					} // Fin del tratamiento para consulta

					// SI EL TIPO ES RECLAMACIÓN REALIZAMOS EL SIGUIENTE TRATAMIENTO
					if (TIPO.equalsIgnoreCase("Reclamación")) {
						PRIORIDADNEW = "NULO";

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,
								"TIRPORTV01", SEVERIDAD);
						CRITICIDADNEW = calculop.obtieneCriticidad();

						CATEGORIANEW = "NULO";
						// For complaints both priorities and both categories are NULO, so
						// criticality and the component code are the only values that can differ.
						PRIORIDADOLD = "NULO";

						CATEGORIA = "NULO";

					} // Fin del tratamiento para reclamación

				} // FIN SI EL TIPO NO ES INCIDENCIA NI PETICIÓN, DEJAMOS EL RESTO DE VALORES
					// POR DEFECTO

				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   "
						+ CATEGORIA + " " + CODIGOOLD);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   "
						+ CATEGORIANEW + " " + CODIGONEW);

				// Algoritmo para detectar cambios de Prioridad y Criticidad

				if (!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD) || !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)
						|| !CATEGORIANEW.equalsIgnoreCase(CATEGORIA)
						|| !CODIGONEW.equalsIgnoreCase(CODIGOOLD)) {

					// Any one differing pair, compared ignoring case, refuses the save. Example:
					// stored Prioridad Media with the new severity giving Alta sets RESULTADO
					// false even though nothing else changed.
					RESULTADO = false;

					setOutputText(
							"Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");

				}

			} // FIN DE SERVICIO NULO
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
		} // FIN DE F1T1

		// TEXTOSMS and MOVILES are shared by the four SMS blocks below; each block sets them
		// before sending.
		String TEXTOSMS = "";
		String MOVILES = "";

		if (tarea.startsWith("JPO-EN1")) {

			// JPO-EN1 sends the start text; a null text is replaced with a placeholder sentence,
			// which is still sent.
			log.info("NAOSLOG : Enviar SMS");

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {

					if (d.getValue() == null) {
						TEXTOSMS = "No hay texto a enviar";
					} else {
						TEXTOSMS = (String) d.getValue();

					}

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			for (DataTaskField d : getIncidentParams()) {

				// MOVILES is the manually entered list, expected as digits separated by dashes;
				// NULO when the field is empty.
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {

					if (d.getValue() == null) {
						MOVILES = "NULO";
					} else {
						MOVILES = (String) d.getValue();

					}
					;

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp = new Properties();

			try {
				// If the properties file cannot be read, the error is logged and getProperty below
				// returns null for the numbers key.
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			}

			// The text goes first to the numbers configured under TIRPORTV01.numeros.moviles,
			// then, if present, to the manual list.
			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			// The manual list is sent only when its field had a value.
			if (!MOVILES.equals("NULO")) {
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}

			setOutputText("Se ha enviado el SMS de Inicio de Trabajo Programado");

			// Sets the result to true, replacing a false result from the F1T1 comparison when
			// tarea matches both and that block did not return early.
			RESULTADO = true;
		}

		// 2
		if (tarea.startsWith("JPO-EN2")) {

			// JPO-EN2 repeats the same steps with "Texto Enviar SMS 2 Final", the field
			// preTransaction tests for scheduled work on the SDK_WFGEN_FRESOLUCION transition.
			log.info("NAOSLOG : Enviar SMS");

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Texto Enviar SMS 2 Final")) {

					if (d.getValue() == null) {
						TEXTOSMS = "No hay texto a enviar";
					} else {
						TEXTOSMS = (String) d.getValue();

					}

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {

					if (d.getValue() == null) {
						MOVILES = "NULO";
					} else {
						MOVILES = (String) d.getValue();

					}
					;

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp = new Properties();

			try {
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			}

			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if (!MOVILES.equals("NULO")) {
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}

			setOutputText("Se ha enviado el SMS Final de Trabajo Programado");

			RESULTADO = true;
		}

		// 3
		if (tarea.startsWith("JPO-EN3")) {

			// JPO-EN3 repeats the same steps with "Texto Enviar SMS 3 Otros".
			log.info("NAOSLOG : Enviar SMS");

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Texto Enviar SMS 3 Otros")) {

					if (d.getValue() == null) {
						TEXTOSMS = "No hay texto a enviar";
					} else {
						TEXTOSMS = (String) d.getValue();

					}

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {

					if (d.getValue() == null) {
						MOVILES = "NULO";
					} else {
						MOVILES = (String) d.getValue();

					}
					;

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp = new Properties();

			try {
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			}

			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if (!MOVILES.equals("NULO")) {
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}

			setOutputText("Se ha enviado el SMS 3 de Trabajo Programado");

			RESULTADO = true;
		}

		// 4
		if (tarea.startsWith("JPO-EN4")) {

			// JPO-EN4 repeats the same steps with "Texto Enviar SMS 4 Otros".
			log.info("NAOSLOG : Enviar SMS");

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Texto Enviar SMS 4 Otros")) {

					if (d.getValue() == null) {
						TEXTOSMS = "No hay texto a enviar";
					} else {
						TEXTOSMS = (String) d.getValue();

					}

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {

					if (d.getValue() == null) {
						MOVILES = "NULO";
					} else {
						MOVILES = (String) d.getValue();

					}
					;

				}

			}

			;

			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp = new Properties();

			try {
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			}

			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if (!MOVILES.equals("NULO")) {
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}

			setOutputText("Se ha enviado el SMS 4 de Trabajo Programado");

			RESULTADO = true;
		}

		return RESULTADO;
	}
}
