package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PERPO1_0 extends DataTaskExternalPlus {

	private static Log log = LogFactory.getLog(PERPO1_0.class);
	PropiedadesPortales props = null;

	public boolean comprobar() {

		log.info("Entramos en el método comprobar");
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		Boolean CIERRE3 = false;
		String TIPO = "";
		int contador = 0;
		// TIPO is always "Petición" here, so only the check at line 100 can set a closing flag.
		TIPO = "Petición";

		// COMPROBAMOS QUE SOLO HAYA UN TIPO DE PETICION ESCOGIDO
		for (DataTaskField d : getIncidentParams()) {
			// Each of the eight request fields with a non-null, non-empty value adds one. A field
			// name that appears twice counts twice.
			if (d.getName().equals("Pet. Proyectos TI")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Planificación Tecnológica")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Mantenimiento de CPD")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}

		log.info("NAOSLOG : Valor del contador" + contador);

		// COMPRUEBO QUE NO HA USADO EL TIPO TRABAJO PARA DOS USOS DISTINTOS
		if (TIPO.equalsIgnoreCase("Incidencia") || TIPO.equalsIgnoreCase("Trabajo Programado")
				|| TIPO.equalsIgnoreCase("Documentación") || TIPO.equalsIgnoreCase("Reclamación")
				|| TIPO.equalsIgnoreCase("Consulta")) {
			if (contador > 0) {
				CIERRE = true;
			}
		}

		// SI ES PETICION NO SE PUEDE ELEGIR NINGUN TIPO DE PETICION O ELEGIR MAS DE UNA
		// PETICION
		if (TIPO.equalsIgnoreCase("Petición")) {
			// Zero or two-plus selections fail. Exactly one passes.
			if (contador == 0 || contador > 1) {
				CIERRE2 = true;
			}
			if (contador > 1) {
				CIERRE3 = true;
			}
		}

		if (CIERRE) {
			this.setOutputText("Para finalizar el registro o tarea solo se debe de seleccionar una Petición");
			RESULTADO = false;
		}

		if (CIERRE2) {
			this.setOutputText("Para finalizar el registro o tarea Debe de seleccionar un tipo de Petición");
			RESULTADO = false;
		}
		// With two or more selections both CIERRE2 and CIERRE3 are set. This message is set last.
		if (CIERRE3) {
			this.setOutputText("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de Petición");
			RESULTADO = false;
		}
		log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);
		log.info("NAOSLOG : Salimos del método comprobar");
		return RESULTADO;
	}

	public boolean comprobarCamposTrabajoProgramado() {
		log.info("NAOSLOG : Entramos en el método comprobar");
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		String HORAINICIO = "";

		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Trabajo Programado F. Inicio")) {
				if (d.getValue() == null) {
					CIERRE = true;
				}
			}
		}

		for (DataTaskField d : getIncidentParams()) {
			// A null time marks the field as missing. Any other value is cast to String.
			if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
				if (d.getValue() == null) {
					HORAINICIO = "NULO";
					CIERRE = true;
				} else {
					HORAINICIO = (String) d.getValue();
					log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: " + HORAINICIO);
					log.info("NAOSLOG : LONGITUD: " + HORAINICIO.length());
					// A value that is literally "NULO" skips the format checks and passes.
					if (!HORAINICIO.equals("NULO")) {

						// Only the length is checked here. An empty string fails as a format
						// error, not as a missing field.
						if (HORAINICIO.length() > 5 || HORAINICIO.length() < 5) {
							CIERRE2 = true;
							break;
						} else {
							char a = HORAINICIO.charAt(0);
							char b = HORAINICIO.charAt(1);
							char c = HORAINICIO.charAt(2);
							char d1 = HORAINICIO.charAt(3);
							// Hours above 23 are rejected, e.g. "24:00" or "30:10", while "23:59"
							// passes. Only the hour's leading digits, the minute tens and the
							// colon are compared.
							if (a == '2' && b > '3' || a > '2') {
								CIERRE2 = true;
							}
							// A minute tens digit above 5 fails, e.g. "07:60".
							if (d1 > '5')
								CIERRE2 = true;

							if (c != ':') {
								CIERRE2 = true;
							}
						}

					}
				}
			}
		}

		log.info("NAOSLOG : CIERRE: " + CIERRE.toString());
		log.info("NAOSLOG : CIERRE2: " + CIERRE2.toString());

		if (CIERRE) {
			this.setOutputText("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado");
			RESULTADO = false;
		}

		// This check comes last, so a bad format's message is the one left when both flags are
		// set.
		if (CIERRE2) {
			this.setOutputText("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto");
			RESULTADO = false;
		}

		return RESULTADO;
	}

	public void EscribirFecha() {
		log.info("NAOSLOG : Entramos en método EscribirFecha");
		FileWriter fichero = null;
		PrintWriter pw = null;
		try {
			String archivo2 = ConfiguracionPortales.getPropiedades().getProperty("ruta");
			log.info("RUTA DEL ARCHIVO:" + archivo2);
			// The id is appended straight to "ruta" with no separator. The file is overwritten on
			// each call.
			fichero = new FileWriter(archivo2 + Long.toString(this.getIncidentId()));
			pw = new PrintWriter(fichero);
			Date fecha = new Date();

			pw.println(fecha.toString());
		} catch (Exception e) {

			log.error("Error escritura 1: " + e.toString());
			e.printStackTrace();
		} finally {
			// Aprovechamos el finally para
			// asegurarnos de que se cierra el fichero.
			try {
				if (null != fichero)
					fichero.close();
				if (null != pw)
					pw.close();
			} catch (Exception e2) {
				log.info("Error escritura 2: " + e2.toString());
				e2.printStackTrace();
			}
		}
		log.info("NAOSLOG : Salimos del método EscribirFecha");
	}

	/**
	 * Matching is case-insensitive. Any other pair returns "". A null criticidad throws.
	 */
	public String calculaPrioridad(String criticidad, String severidad) {
		log.info("NAOSLOG : Entramos en el método calculaPrioridad");
		String prioridad = "";
		// Severity sets the priority, except that Baja criticidad lowers it one step. For example,
		// Baja with Alta gives Media, and Alta with Baja gives Baja.
		if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Alta"))
			prioridad = "Alta";
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Media"))
			prioridad = "Media";
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Baja"))
			prioridad = "Baja";
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Alta"))
			prioridad = "Alta";
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Media"))
			prioridad = "Media";
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Baja"))
			prioridad = "Baja";
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Alta"))
			prioridad = "Media";
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Media"))
			prioridad = "Baja";
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Baja"))
			prioridad = "Baja";

		log.info("NAOSLOG : Prioridad del componente: " + prioridad);

		return prioridad;
	}
}
