package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;

public class PERPO1_0 extends DataTaskExternalPlus {
	private static Log log = LogFactory.getLog(PERPO1_0.class);

	public void postTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		String TIPO = "";
		String SERVICIO = "";
		String SEVERIDAD = "";
		String CRITICIDAD = "";
		/** Calculamos la escritura de la fecha. */
		if (transicion.contains("F1FG") || transicion.contains("FCFG") || transicion.contains("F6FF")) {

			EscribirFecha();
			log.info("NAOSLOG : Escribimos fecha actual del sistema, para cálculo de Fecha Resolución Proveedor");

		}

		if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC")
				|| transicion.contains("F1FG")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
			Boolean ENVIAR = false;
			// VERIFICAMOS QUE NO EXISTE SMS ENVIADO
			String VALOR = "";
			// If several fields share the name, the last one wins. A null value becomes "NULO" and
			// skips parsing. If the field is absent, VALOR stays "", no tokens are read, CRI stays
			// "" and no SMS is sent.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("SMS Enviado")) {
					if (d.getValue() == null) {
						VALOR = "NULO";
					} else {
						VALOR = (String) d.getValue();
					}
				}
			}
			// VERIFICAMOS QUE SE ENVIAN LOS DATOS Y NO SE HA ENVIADO ANTES
			if (!VALOR.equalsIgnoreCase("NULO")) {

				// The value is split on "-" into up to four fields in the order SMS-CRI-PRI-NUM,
				// and tokens past the fourth are ignored. For example, "NO-Alta-Alta-3" gives
				// SMS="NO", CRI="Alta", PRI="Alta" and NUM="3". StringTokenizer drops empty
				// tokens, so "--Alta" shifts "Alta" into the SMS slot.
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
					numero++;
				}
				// VERIFICAMOS QUE EL SMS NO ESTA
				if (!SMS.equalsIgnoreCase("SI") && CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")) {
					ENVIAR = true;
				}
			}

			if (ENVIAR) {
				SERVICIO = "";
				SEVERIDAD = "";
				TIPO = "";
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						SERVICIO = (String) d.getValue();
					}

					// TIPO becomes "Petición" whenever the incident has at least one parameter,
					// whatever its name.
					TIPO = "Petición";
					if (d.getName().equals("Severidad")) {
						SEVERIDAD = (String) d.getValue();
					}
				}
				// OBTENEMOS CRITICIDAD
				String criticidad = "";
				DB db = null;
				Connection conexion = null;
				db = new DB();
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
				} catch (final Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					// The connection is released even when the query fails, and criticidad then
					// stays "".
					db.freeConnection(conexion);
				}

				CRITICIDAD = criticidad;
				log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

				log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: "
						+ SEVERIDAD + " ; Tipo: " + TIPO);
				if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO)) {
					log.info("NAOSLOG : Enviar SMS");

					// Obtenemos fichero de propiedades
					Properties smsProp = new Properties();
					// The file is resolved relative to this class's package. If an IOException
					// occurs, the properties stay empty.
					try {
						smsProp.load(PERPO1_0.class
								.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties"));
					} catch (IOException e) {
						log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					}

					String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + getIncidentId()
							+ ", Prioridad: Alta, Servicio: " + SERVICIO + ". ";

					PasarelaSms.enviaNotificacionesSms(texto + smsProp.getProperty("PEREA1_0.texto.sms"),
							smsProp.getProperty("PEREA1_0.numeros.moviles"));
				} else {
					log.info("NAOSLOG : NO Enviar SMS");
				}
			}
		} else {
			// E-mail is considered only when none of the SMS transitions matched.
			if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
					|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
					|| transicion.contains("FJFL") || transicion.contains("FKFL")) {
				log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
				String tituloCorreo = "Pendiente Informacion";
				List<String> listaDistribucion = new ArrayList<String>();
				// Both addresses are added even when they are equal.
				listaDistribucion.add(getCreatedUser().getMail());
				listaDistribucion.add(getContactEmail());
				String contenidoCorreo = "Tiene pendiente el tique NAOS : " + getIncidentId()
						+ "\n\n\nPongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example"
						+ "\n\nO a través del teléfono: 000000";
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
				getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			}
		}

		// These checks run regardless of the branches above.
		if (transicion.startsWith("IN_JPO_TP_AB_")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");
			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add("guardia@monitor.example");
			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Abierto el ticket : "
					+ getIncidentId();
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}
		if (transicion.startsWith("IN_JPO_TP_EV")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");
			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add("guardia@monitor.example");
			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Evaluación el ticket : "
					+ getIncidentId();
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}
		// This is read before the Aux field is overwritten below, so the restore at line 221
		// copies the provider classification as it stands now. It is "NULO" when null and "" when
		// absent.
		String CLASIFICACIONPROV = "";
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Clasificación Proveedor")) {
				if (d.getValue() == null) {
					CLASIFICACIONPROV = "NULO";
				} else {
					CLASIFICACIONPROV = (String) d.getValue();
				}
			}
		}

		if (transicion.startsWith("IN_JPO_R1_0") || transicion.startsWith("IN_JPO_R1_1")
				|| transicion.startsWith("IN_JPO_R5_0") || transicion.startsWith("IN_JPO_R5_1")
				|| transicion.startsWith("IN_JPO_PE_1") || transicion.startsWith("IN_JPO_PE_0")
				|| transicion.startsWith("IN_JPO_PE_2") || transicion.startsWith("IN_JPO_PE_3")
				|| transicion.startsWith("IN_JPO_R1_3") || transicion.startsWith("IN_JPO_R1_2")
				|| transicion.startsWith("IN_JPO_R5_2") || transicion.startsWith("IN_JPO_R5_3")
				|| transicion.startsWith("IN_JPO_R3_0") || transicion.startsWith("IN_JPO_R3_1")
				|| transicion.startsWith("IN_JPO_R3_2") || transicion.startsWith("IN_JPO_R3_3")
				|| transicion.startsWith("IN_JPO_R6_0") || transicion.startsWith("IN_JPO_R6_1")
				|| transicion.startsWith("IN_JPO_R6_2") || transicion.startsWith("IN_JPO_R6_3")) {
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Clasificación ProveedorAux")) {
					// This stores the literal text "NULL", not a null value.
					d.setValue("NULL");
				}
			}
		}
		if (transicion.startsWith("IN_JPO_EV_R1_V") || transicion.startsWith("IN_JPO_TP_RE_V")
				|| transicion.startsWith("IN_JPO_PI_R1_V") || transicion.startsWith("IN_JPO_R2_R1_V")
				|| transicion.startsWith("IN_JPO_EC_R3_V") || transicion.startsWith("IN_JPO_R4_R3_V")
				|| transicion.startsWith("IN_JPO_PI_R2_V")) {

			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Clasificación ProveedorAux")) {
					d.setValue(CLASIFICACIONPROV);
				}
			}

		}

		String Direccion = "";

		// Here the current phase code is appended. For example, RESOLUCION in phase P gives
		// "RESOLUCION_P".
		if (transicion.equalsIgnoreCase("TRANS_BACK_USER_REQUEST") || transicion.equalsIgnoreCase("NOT_DEPENDENCY")
				|| transicion.equalsIgnoreCase("NOT_DUPLICATE") || transicion.equalsIgnoreCase("RESOLUCION")) {
			Direccion = transicion + "_" + phase.getInternalCode();
		} else {
			if (transicion.equalsIgnoreCase("DENEGAR") || transicion.equalsIgnoreCase("TRAMITAR")) {
				// In the SDK_WFGEN_REVISION_OPERADOR phase, DENEGAR and TRAMITAR keep the bare
				// transition name.
				if (!phase.getInternalCode().equalsIgnoreCase("SDK_WFGEN_REVISION_OPERADOR")) {
					Direccion = transicion + "_" + phase.getInternalCode();
				} else {
					Direccion = transicion;

				}
			} else {
				Direccion = transicion;
			}
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA DIRETRANSICION: " + Direccion);

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
	}


}
