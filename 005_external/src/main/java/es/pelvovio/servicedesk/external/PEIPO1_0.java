/*
 * Adds hooks to a ticket workflow. Each method reads the ticket's fields from getIncidentParams,
 * finds each field by its exact display name, and changes its value, mandatory flag or disabled
 * flag. getParameters builds the fields shown for a task: it fills request lists from catalogue
 * files, loads service components and computes priority, criticality and due dates. saveTask
 * repeats that computation and refuses a save whose stored values differ; it also sends SMS texts
 * for the BPI-EN tasks. preTransaction checks fields before a transition, and postTransaction
 * sends an SMS or an email after one. comprobar and comprobarCamposTrabajoProgramado are shared
 * validators that report through setOutputText and return false.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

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
 * Subclass of DataTaskExternalPlus. Its only declared field is the logger, so every method works
 * on locals and on the field objects returned by getIncidentParams. The inherited members it
 * relies on include getIncidentParams, setOutputText, getIncidentId, iClassesExternalService and
 * contactUser. Field names are compared with equals, so accents, spaces and case must match the
 * form exactly. "Fecha Resolucion" and "Fecha Resolución Proveedor" are two different names, and
 * both are in use.
 */
public class PEIPO1_0 extends DataTaskExternalPlus
{
	/**
	 * One static logger shared by all instances. Every message in this class goes through it at
	 * info or error level, under this class's name.
	 */
	private static Log log = LogFactory.getLog( PEIPO1_0.class );

    /* Comprobar valores */
    public boolean comprobar() 
    {
    	// Counts how many of the eight request-catalogue fields, the names starting with "Pet.",
    	// hold a value that is neither null nor the empty string. It then applies the rule for the
    	// ticket type: a request needs exactly one filled field. For example, one filled field
    	// gives contador 1 and the method returns true. None gives contador 0, the "Debe de
    	// seleccionar un tipo" message and false. getParameters, preTransaction and saveTask all
    	// call it, so its message can appear during any of them.
    	log.info("Entramos en el método comprobar");

    	// RESULTADO starts true and can only turn false. Each CIERRE flag marks one broken rule.
    	// The flags become messages only after all the counting is done.
    	boolean RESULTADO = true;
    	Boolean CIERRE = false;
    	Boolean CIERRE2 = false;
    	Boolean CIERRE3 = false;
    	String TIPO = "";
    	int contador = 0;

		// TIPO is given the request type directly instead of being read from a field, so the
		// request rule below is the one applied.
		TIPO = "Petición";

    	// Each of these eight loops scans the whole parameter list for one name. A field that
    	// appears twice under the same name is counted twice. A value that is not a String counts
    	// as filled, because equals("") is false for it.
    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Proyectos TI")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Planificación Tecnológica")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Mantenimiento de CPD")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
				if ((d.getValue()!=null) && (!d.getValue().equals("")) ) {
					contador++;
				}
			}
		}

    	log.info("NAOSLOG : Valor del contador"+contador);

		// For the non-request types, any filled request field is an error. A contador of 1 or more
		// sets CIERRE, whose message says a request may only be chosen for the request types.
		if ((TIPO.equalsIgnoreCase("Incidencia")) || (TIPO.equalsIgnoreCase("Trabajo Programado")) || (TIPO.equalsIgnoreCase("Documentación")) || (TIPO.equalsIgnoreCase("Reclamación")) || (TIPO.equalsIgnoreCase("Consulta")))  {
			if (contador > 0)
			{
				CIERRE = true;
			}
		}

		if ((TIPO.equalsIgnoreCase("Petición"))|| (TIPO.equals("Petición Interna")))
		  {
			// Request types need exactly one filled field. Contador 0 sets only CIERRE2, contador
			// 1 sets nothing, and contador 3 sets both CIERRE2 and CIERRE3.
			if ((contador == 0) || (contador > 1)) {
				CIERRE2 = true;
			}

			if (contador>1) {
				CIERRE3 = true;
			}
		}

        // Messages are issued in the order CIERRE, CIERRE2, CIERRE3. With contador 3,
        // setOutputText is therefore called twice, and the "SOLO un tipo" text comes second.
        if (CIERRE)
        {
        	setOutputText("Solo se debe de seleccionar una Petición cuando el tipo sea Petición o Petición Interna");
        	RESULTADO =false;
        }

        if (CIERRE2)
        {
        	setOutputText("Debe de seleccionar un tipo de Petición");
        	RESULTADO =false;
        }

        if (CIERRE3) 
        {
        	setOutputText("Debe de seleccionar SOLO un tipo de Petición");
        	RESULTADO = false;
        }

        log.info("NAOSLOG : Resultado de comprobar valores:"+RESULTADO);

        log.info("NAOSLOG : Salimos del método comprobar");

        return RESULTADO;
    }


    /* Comprobar que los campos estén rellenados para pasar a tarea Tramitación Trabajo Programado */
    public boolean comprobarCamposTrabajoProgramado() 
    {
    	// Checks the two scheduled-work start fields. The date must be non-null, and the time text
    	// must be non-null and shaped hh:mm. A missing value sets CIERRE (required fields empty)
    	// and a bad shape sets CIERRE2 (wrong format). Both can be set, and then two messages are
    	// issued. getParameters and saveTask call this only for the "Trabajo Programado" type. In
    	// saveTask a false result stops the save before any priority computation.
    	log.info("NAOSLOG : Entramos en el método comprobar");

    	boolean RESULTADO = true;
    	Boolean CIERRE = false;
    	Boolean CIERRE2 = false;

    	String HORAINICIO = "";

		for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Trabajo Programado F. Inicio")) {
				// Only null counts as missing for the date, and its type is not checked here. The
				// computation in getParameters later casts this value to Date.
				if(d.getValue() == null) {
					CIERRE = true;
				}
			}
		}

		for(DataTaskField d : getIncidentParams()) {
			if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
				if(d.getValue() == null) {
					// A null time is recorded as "NULO". Because of the equals test below, a typed
					// value of exactly NULO skips the format check instead of failing it.
					HORAINICIO = "NULO";
					CIERRE = true;
				} else {
					// The cast assumes the form stores the time as a String. Any other type throws
					// ClassCastException out of this method.
					HORAINICIO = (String)d.getValue();

					log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: "+HORAINICIO);

					log.info("NAOSLOG : LONGITUD: "+HORAINICIO.length());

					if (HORAINICIO.equals("NULO")) {
						continue;
					}

					// The text must be exactly 5 characters long. "9:30" (length 4) fails and the
					// break leaves the whole parameter loop at once, so no later field is
					// examined. "09:30" goes on to the character checks.
					if ((HORAINICIO.length()> 5) || (HORAINICIO.length()< 5))
					{
						CIERRE2 = true;
						break;
					} else {

						/*  Validar formato (hh:mm) */
						char primero = HORAINICIO.charAt(0);
						// Only the first four characters are inspected, and they are compared as
						// char codes, not parsed as numbers. An hour starting above '2', or '2'
						// followed by a digit above '3', fails: "24:00" and "30:00" fail, "23:59"
						// passes. A tens-of-minutes digit above '5' fails, so "12:60" fails. The
						// third character must be ':'. The fifth character is not looked at.
						char segundo = HORAINICIO.charAt(1);
						char separador = HORAINICIO.charAt(2);
						char minutos = HORAINICIO.charAt(3);

						if ( (primero=='2' && segundo> '3' || primero>'2') ) {
							CIERRE2 = true;
						}

						if (minutos > '5' ) {
							CIERRE2 = true;
						}

						if (separador != ':' ) {
							CIERRE2 = true;
						}
					}
				}
			}
		}

		log.info("NAOSLOG : CIERRE: "+CIERRE.toString());

		log.info("NAOSLOG : CIERRE2: "+CIERRE2.toString());

		// If both flags are set, the format message is issued after the required-fields message.
		if (CIERRE) {
			setOutputText("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado");
			RESULTADO = false;
		}

		if (CIERRE2) {
			setOutputText("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto");
			RESULTADO = false;
		}

        return RESULTADO;
    }


    /**
     * Builds the list of fields to show or lock for task tarea, changing their values and flags
     * along the way, and returns them in the order added. A field can appear more than once when
     * several branches add it. Task names containing FFT1 get validation and then field resets,
     * catalogue lists, a component list, or computed priority and dates. The task named
     * SDK_WFGEN_REGISTRO_DATOS gets the registration layout. Any other task gets an empty list.
     * Drop-down items sent through iClassesExternalService are pushed as the code runs, separately
     * from the returned list.
     */
    public List<DataTaskField> getParameters(String tarea) {

        log.info( "NAOSLOG : Entramos en PRETAREA: "+tarea);

        // RESULTADO holds comprobar's verdict and RESULTADO2 holds the scheduled-work check.
        // RESULTADO2 stays true for every other type, so only RESULTADO then decides between the
        // reset branches and the computation branch.
        boolean RESULTADO=true;

        boolean RESULTADO2=true;

        String TIPO = "";
        String TIPOAUX="";
        String PROYECTOSTI = "";
    	String PLANIFICACION = "";
    	String MANTENIMIENTO = "";
    	String GESTIONCOM = "";
    	String GESTIONSIST ="";
    	String GESTIONBBDD = "";
    	String GESTIONAPL = "";
    	String GESTIONSERV = "";

    	// Hold the response and resolution hours as text. They stay empty unless a computation
    	// branch fills them, and several branches copy them into fields either way.
    	String tiempoResolucion="";
    	String tiempoRespuesta="";

        List<DataTaskField> LISTA_PARAM= new ArrayList<DataTaskField>(); // Lista parametros.

        // This uses contains, not equals, so any task name with FFT1 anywhere in it takes this
        // path.
        if (tarea.contains("FFT1")) {

        /* Tipo de Ticket */
		TIPO = "Petición";

		if (!TIPO.equalsIgnoreCase("NULO"))
		{
			for(DataTaskField d : getIncidentParams()) {
				// The type is written into the TipoAux field. That field is changed in place but
				// is not added to the returned list.
				if(d.getName().equals("TipoAux")) {
					TIPOAUX = TIPO;
					d.setValue(TIPOAUX);
				}
			}
		}

		log.info( "NAOSLOG : VALOR DE TIPO AUXILIAR: "+TIPOAUX);

		//Comprobar datos comunes
		if (TIPO.equals("Trabajo Programado")) {
    		RESULTADO2= comprobarCamposTrabajoProgramado();
    	}

		// comprobar runs on every FFT1 call. Building the form for a ticket with zero or several
		// request fields filled therefore already places a validation message in the output text.
		RESULTADO = comprobar();

		  // Scheduled work that failed its own check. Service and severity become mandatory and
		  // the computed fields are locked. The scheduled date, time, hours and the Escalado field
		  // are reset, and all eight request fields are emptied and locked.
		  if ( (RESULTADO2 == false) && (TIPO.equalsIgnoreCase("Trabajo Programado")) ) {

			  log.info("NAOSLOG : Cargamos los parÃ¡metros por defecto para Trabajo Programado");

		       for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Componentes del Servicio")) {
		               d.setMandatory(true);
		               LISTA_PARAM.add(d);
		            }
		        }

		       for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Severidad")) {
		               d.setMandatory(true);
		               LISTA_PARAM.add(d);
		            }
		        }

		       // Criticidad, Prioridad, Fecha Resolucion and the two supplier-time fields are
		       // locked without being cleared, so any earlier computed values remain visible.
		       for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Criticidad")) {
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
		        }

		       for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Prioridad")) {
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
		        }

		       for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Fecha Resolucion")) {
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
		        }

		       for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
		        }

		       for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
		        }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Trabajo Programado F. Inicio")) {
		    		   // The date is set to null, the time to the empty string and the hours to a
		    		   // Long zero. These match the casts the computation branch applies later
		    		   // (Date, String, Long).
		    		   d.setValue(null);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
		    		   d.setValue("");
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
		    		   // Boxed as Long rather than Integer because the computation reads this
		    		   // field with a (Long) cast. An Integer here would throw ClassCastException
		    		   // there.
		    		   Long l = (long) 0;
		    		   d.setValue(l);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   // The Escalado field is emptied together with the scheduled-work fields but
		    	   // stays editable.
		    	   if(d.getName().equals("Escalado en Sandetel")) {
		    		   d.setValue("");
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
		    	   }
		       }

		       /* Vaciar y bloquear los campos de petición */

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Pet. Proyectos TI")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Pet. Planificación Tecnológica")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Pet. Mantenimiento de CPD")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }

		       for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName()
		    			   .equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
		    		   d.setValue(null);
		    		   d.setDisabled(true);
		    		   LISTA_PARAM.add(d);
		    	   }
		       }
		  }

		  log.info("NAOSLOG : RESULTADO: "+RESULTADO);

	      // A request that failed comprobar, meaning none or several request types were chosen.
	      // Supplier classification, service and severity become mandatory. Each of the eight
	      // request drop-downs is refilled from its catalogue file so the user can choose again.
	      if ( (RESULTADO == false) && (TIPO.equalsIgnoreCase("Petición")) ) {

	    	   log.info("NAOSLOG : Cargamos los parÃ¡metros por defecto");

	           for(DataTaskField d : getIncidentParams()) {
	                // Clasificación Proveedor is made mandatory only in the request branches of
	                // this method.
	                if(d.getName().equals("Clasificación Proveedor")) {
	                   d.setMandatory(true);
	                   LISTA_PARAM.add(d);
	                }
	            }

	           for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Componentes del Servicio")) {
	                   d.setMandatory(true);
	                   LISTA_PARAM.add(d);
	                }
	            }

	           for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Severidad")) {
	                   d.setMandatory(true);
	                   LISTA_PARAM.add(d);
	                }
	            }

	           /*  CASUÍSTICA DE LISTAS  */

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

	           //FICHEROPROYECTOSTI

	           LeerFichero l = new LeerFichero();

	   		// Each catalogue is read by its own LeerFichero using a fixed key, here "ProyectosTI".
	   		// A FileNotFoundException is logged and the list stays empty. In that case no items
	   		// are added, but the field is still placed in the returned list.
	   		try {
				lineasProyectosTI = l.devolverLineasPeticiones("ProyectosTI");
			} catch (FileNotFoundException e1) {
				log.error("NAOSLOG : ERROR"+e1.toString());
				e1.printStackTrace();
			}

	   		 // Each Peticion becomes an item whose label and value are both getNombre(). Items are
	   		 // pushed one at a time through addElementToList for this incident and field name. A
	   		 // failure on one item is logged and the loop moves on to the next.
	   		 for(DataTaskField d : getIncidentParams()) {
                if(d.getName().equals("Pet. Proyectos TI")) {
                	for(Peticion f : lineasProyectosTI){
	   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
	   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
	   			    	listaItemAnadidos.add(item);
	   			    	log.info("NAOSLOG : Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
	   			    	try {
	   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
	   			    	} catch (ExternalClassServiceException e) {
	   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
	   			    		e.printStackTrace();
	   			    	}
	   			    }
                	// The field is added once, after all its items, and only if a parameter with
                	// this exact name exists.
                	LISTA_PARAM.add(d);
                }
           }

	         //FICHEROPLANIFICACION

	           LeerFichero l2 = new LeerFichero();

	   		// The same read-and-fill pattern repeats for the other seven catalogues; only the file
	   		// key, the field name and the local lists change. Adding a catalogue means repeating
	   		// the whole block and also adding its field to the count in comprobar.
	   		try {
				lineasPlanificacion = l2.devolverLineasPeticiones("PlanificacionTecnologica");
			} catch (FileNotFoundException e1) {
				log.error("NAOSLOG : ERROR"+e1.toString());
				e1.printStackTrace();
			}

	   		 for(DataTaskField d : getIncidentParams()) {
                if(d.getName().equals("Pet. Planificación Tecnológica")) {
                	for(Peticion f : lineasPlanificacion){
	   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
	   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
	   			    	listaItemAnadidos2.add(item);
	   			    	log.info("NAOSLOG : Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
	   			    	try {
	   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
	   			    	} catch (ExternalClassServiceException e) {
	   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
	   			    		e.printStackTrace();
	   			    	}
	   			    }
                	LISTA_PARAM.add(d);
                }
           }

	          //FICHEROMANTENIMIENTOCPD

		           LeerFichero l3 = new LeerFichero();

		   		// Each file key is paired with one field name. Here MantenimientoCPD fills "Pet.
		   		// Mantenimiento de CPD", and a wrong key leaves that drop-down without new items.
		   		try {
					lineasMantenimientoCPD = l3.devolverLineasPeticiones("MantenimientoCPD");
				} catch (FileNotFoundException e1) {
					log.error("ERROR"+e1.toString());
					e1.printStackTrace();
				}

		   		 for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Pet. Mantenimiento de CPD")) {
	                	for(Peticion f : lineasMantenimientoCPD){
		   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
		   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
		   			    	listaItemAnadidos3.add(item);
		   			    	log.info("NAOSLOG : Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
		   			    	try {
		   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		   			    	} catch (ExternalClassServiceException e) {
		   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
		   			    		e.printStackTrace();
		   			    	}
		   			    }
	                	LISTA_PARAM.add(d);
	                }
	           }

		   		//FICHEROGESTIONCOMUN

		           LeerFichero l4 = new LeerFichero();

		   		try {
					lineasGestionComunicaciones = l4.devolverLineasPeticiones("GestionComun");
				} catch (FileNotFoundException e1) {
					log.error("ERROR"+e1.toString());
					e1.printStackTrace();
				}

		   		 for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
	                	for(Peticion f : lineasGestionComunicaciones){
		   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
		   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
		   			    	listaItemAnadidos4.add(item);
		   			    	log.info("NAOSLOG : Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
		   			    	try {
		   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		   			    	} catch (ExternalClassServiceException e) {
		   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
		   			    		e.printStackTrace();
		   			    	}
		   			    }
	                	LISTA_PARAM.add(d);
	                }
	           }

		   		//FICHEROGESTIONSIST

		           LeerFichero l5 = new LeerFichero();

		   		try {
					lineasGestionSistemas = l5.devolverLineasPeticiones("GestionSist");
				} catch (FileNotFoundException e1) {
					log.error("ERROR"+e1.toString());
					e1.printStackTrace();
				}

		   		 for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
	                	for(Peticion f : lineasGestionSistemas){
		   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
		   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
		   			    	listaItemAnadidos5.add(item);
		   			    	log.info("NAOSLOG : Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
		   			    	try {
		   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		   			    	} catch (ExternalClassServiceException e) {
		   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
		   			    		e.printStackTrace();
		   			    	}
		   			    }
	                	LISTA_PARAM.add(d);
	                }
	           }

		   		//FICHEROGESTIONBBDD

		           LeerFichero l6 = new LeerFichero();

		   		try {
					lineasGestionBBDD = l6.devolverLineasPeticiones("GestionBBDD");
				} catch (FileNotFoundException e1) {
					log.error("ERROR"+e1.toString());
					e1.printStackTrace();
				}

		   		 for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
	                	for(Peticion f : lineasGestionBBDD){
		   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
		   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
		   			    	listaItemAnadidos6.add(item);
		   			    	log.info("NAOSLOG : Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
		   			    	try {
		   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		   			    	} catch (ExternalClassServiceException e) {
		   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
		   			    		e.printStackTrace();
		   			    	}
		   			    }
	                	LISTA_PARAM.add(d);
	                }
	           }

		   		//FICHEROGESTIONAPLI

		           LeerFichero l7 = new LeerFichero();

		   		try {
					lineasGestionAplicaciones = l7.devolverLineasPeticiones("GestionApli");
				} catch (FileNotFoundException e1) {
					log.error("ERROR"+e1.toString());
					e1.printStackTrace();
				}

		   		 for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
	                	for(Peticion f : lineasGestionAplicaciones){
		   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
		   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
		   			    	listaItemAnadidos7.add(item);
		   			    	log.info("NAOSLOG : Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
		   			    	try {
		   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		   			    	} catch (ExternalClassServiceException e) {
		   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
		   			    		e.printStackTrace();
		   			    	}
		   			    }
	                	LISTA_PARAM.add(d);
	                }
	           }

		   		//FICHEROGESTIONSERVRESP

		           LeerFichero l8 = new LeerFichero();

		   		try {
					lineasGestionServiciosRespaldados = l8.devolverLineasPeticiones("GestionServiciosResp");
				} catch (FileNotFoundException e1) {
					log.error("ERROR"+e1.toString());
					e1.printStackTrace();
				}

		   		 for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
	                	for(Peticion f : lineasGestionServiciosRespaldados){
		   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+f);
		   			    	ItemDataTaskField item = new ItemDataTaskField(f.getNombre(),f.getNombre());
		   			    	listaItemAnadidos8.add(item);
		   			    	log.info("Elementos a A\u00d1\u0091ADIR:"+f.getNombre());
		   			    	try {
		   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		   			    	} catch (ExternalClassServiceException e) {
		   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
		   			    		e.printStackTrace();
		   			    	}
		   			    }
	                	LISTA_PARAM.add(d);
	                }
	           }

	           /* FINAL DE CASUÍSTICAS DE LISTAS */

	            for(DataTaskField d : getIncidentParams()) {
		            // With the lists refreshed, the computed fields are locked. Prioridad, Fecha
		            // Resolucion and both supplier-time fields are also emptied, so nothing
		            // computed for an earlier request choice remains. Criticidad keeps its value.
		            if(d.getName().equals("Criticidad")) {
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
	            }

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Prioridad")) {
		               d.setValue("");
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
	            }

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Fecha Resolucion")) {
		               d.setValue("");
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
	            }

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
		               d.setValue("");
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
	            }

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
		               d.setValue("");
		               d.setDisabled(true);
		               LISTA_PARAM.add(d);
		            }
	            }

	            for(DataTaskField d : getIncidentParams()) {
			    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
			    	   }
			       }
        }

        log.info("RESULTADO: "+RESULTADO);

    	// Non-request types that failed comprobar because a request field was filled. Service and
    	// severity become mandatory, the computed fields are locked without changing their values,
    	// and the eight request fields are emptied and locked.
    	if ( (RESULTADO == false) && ( (TIPO.equals("Consulta")) || (TIPO.equals("Documentación")) || (TIPO.equals("Reclamación"))   ||  (TIPO.equals("Incidencia")) )  )  {

    		log.info("Cargamos los parÃ¡metros por defecto");

            for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Componentes del Servicio")) {
	                   d.setMandatory(true);
	                   LISTA_PARAM.add(d);
	                }
            }

            for(DataTaskField d : getIncidentParams()) {
                  if(d.getName().equals("Severidad")) {
                     d.setMandatory(true);
                     LISTA_PARAM.add(d);
                  }
            }

            for(DataTaskField d : getIncidentParams()) {
	                  if(d.getName().equals("Criticidad")) {
	                     d.setDisabled(true);
	                     LISTA_PARAM.add(d);
	                  }
            }

            for(DataTaskField d : getIncidentParams()) {
	                  if(d.getName().equals("Prioridad")) {
	                     d.setDisabled(true);
	                     LISTA_PARAM.add(d);
	                  }
            }

            for(DataTaskField d : getIncidentParams()) {
	                  if(d.getName().equals("Fecha Resolucion")) {
	                     d.setDisabled(true);
	                     LISTA_PARAM.add(d);
	                  }
            }

            for(DataTaskField d : getIncidentParams()) {
	                  if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
	                     d.setDisabled(true);
	                     LISTA_PARAM.add(d);
	                  }
            }

            for(DataTaskField d : getIncidentParams()) {
	                  if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
	                     d.setDisabled(true);
	                     LISTA_PARAM.add(d);
	                  }
            }

            for(DataTaskField d : getIncidentParams()) {
		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
		    	   }
		       }

    		   // Bloquear campos de petición

    		 for(DataTaskField d : getIncidentParams()) {
	              if(d.getName().equals("Pet. Proyectos TI")) {
	              	d.setValue(null);
	  				d.setDisabled(true);
	  				LISTA_PARAM.add(d);
	              }
	           }

	              for(DataTaskField d : getIncidentParams()) {
	              if(d.getName().equals("Pet. Planificación Tecnológica")) {
	              		d.setValue(null);
	  					d.setDisabled(true);
	  					LISTA_PARAM.add(d);
	              }
	           }

	              for(DataTaskField d : getIncidentParams()) {
	              if(d.getName().equals("Pet. Mantenimiento de CPD")) {
	              		d.setValue(null);
	  					d.setDisabled(true);
	  					LISTA_PARAM.add(d);
	              }
	           }

	              for(DataTaskField d : getIncidentParams()) {
		              if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
		              	d.setValue(null);
		  				d.setDisabled(true);
		  				LISTA_PARAM.add(d);
		              }
	           }

	              for(DataTaskField d : getIncidentParams()) {
		              if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
		              	d.setValue(null);
		  				d.setDisabled(true);
		  				LISTA_PARAM.add(d);
		              }
	           }

	              for(DataTaskField d : getIncidentParams()) {
		              if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
		              	d.setValue(null);
		  				d.setDisabled(true);
		  				LISTA_PARAM.add(d);
		              }
	           }

	              for(DataTaskField d : getIncidentParams()) {
		              if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
		               	d.setValue(null);
		  				d.setDisabled(true);
		  				LISTA_PARAM.add(d);
		              }
	           }

	              for(DataTaskField d : getIncidentParams()) {
		              if(d.getName()
		            		  .equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
		              	d.setValue(null);
		  				d.setDisabled(true);
		  				LISTA_PARAM.add(d);
		              }
	           }
    	}
    	else  if ((RESULTADO == true) && (RESULTADO2 == true)) {

    		/*  Cálculo de Tipo de Ticket, Prioridad, Fecha resolución, etc. */

	       String SERVICIO ="";
	       String SEVERIDAD="";
	       String PRIORIDAD="";
	       String CRITICIDAD="";
	       String TIPOINTERNA = "";

	       Date FECHA=null;
	       Time HORA= null;
	       Date FECHA2=null;
	       Date FECHARESOLUCION=null;
	       String Horario=null;

	       String TEXTO_FECHA="";
	       String TEXTO_FECHA_RESOLUCION="";

	       int INCREMENTO=0;
	       int TRESPUESTA=0;
	       int TRESOLUCION=0;

	       // obtieneIncremento must return at least three entries. Index 0 is the increment in
	       // hours used for Fecha Resolucion, index 1 the response time and index 2 the resolution
	       // time. A shorter list throws IndexOutOfBoundsException at the get calls.
	       ArrayList<Integer> resultados = new ArrayList<Integer>();

	       /* Tipo de Ticket */
	    TIPO = "Petición";

		  	    // One pass fills three locals. A field present with a null value becomes "NULO". A
		  	    // field missing from the list leaves the local as "", which the "NULO" tests below
		  	    // treat as a real value.
		  	    for(DataTaskField d : getIncidentParams()) {

		  		   if(d.getName().equals("Componentes del Servicio")) {
		  			   if(d.getValue() == null) {
		  	    			  SERVICIO = "NULO";
		  	    		  }else {
		  	    			  SERVICIO = (String) d.getValue();
		  	    		 }
		  		   }

		  		   if(d.getName().equals("Severidad")) {
		  			   if(d.getValue() == null) {
		  	    			  SEVERIDAD = "NULO";
		  	    		  }else {
		  	    			  SEVERIDAD = (String) d.getValue();
		  	    		 }
		  		   }

		  		 if(d.getName().equals("Petición Interna")) {
		  			   if(d.getValue() == null) {
		  	    			  TIPOINTERNA = "NULO";
		  	    		  }else {
		  	    			  TIPOINTERNA = (String) d.getValue();
		  	    		 }
		  		   }
		  	 }

            // The whole computation needs a chosen service. Only the "NULO" marker routes to the
            // component-loading else branch; an absent field, which leaves the empty string, still
            // enters here.
            if (SERVICIO.equalsIgnoreCase("NULO")==false)
	            {

	            if (TIPO.equalsIgnoreCase("Incidencia")){

	                    log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
	                    // Priority, criticality and the working-hours calendar (Horario) all come
	                    // from one CalculaPrioridadTicket, built from the service, the fixed
	                    // version string and the severity.
	                    CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
	                    PRIORIDAD = calculop.obtienePrioridad();
	                    CRITICIDAD = calculop.obtieneCriticidad();
	                    Horario = calculop.obtieneHorario();

	                    log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);

	                    // The creation date and time come from the stored incident, not the form,
	                    // and the due date is measured from that moment.
	                    SDBDCargaIncidencia InformacionBD= SDBDMetodoExterno.getDataIncident(getIncidentId());
	                    FECHA =InformacionBD.getFechaCreacion();
	            	    HORA=InformacionBD.getHoraCreacion();

	            	    log.info("Asociamos fecha creacion de la incidencia WS: "+FECHA);

	            	    log.info("Asociamos hora creacion de la incidencia WS: "+HORA);

	                    log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

	                    log.info("NAOSLOG : Tipo de Ticket"+TIPO);

	                    CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
	                    resultados = calculoi.obtieneIncremento();
	                    INCREMENTO = resultados.get(0);
	                    TRESPUESTA = resultados.get(1);
	                    TRESOLUCION = resultados.get(2);

	                    tiempoRespuesta = Integer.toString(TRESPUESTA);
	                    tiempoResolucion = Integer.toString(TRESOLUCION);

	                    log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
	                    log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
	                    log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
	                    log.info("NAOSLOG : Llamada a CalculaTipoTicket");
	                    log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");

	                    		Calendar RESOL1 = Calendar.getInstance();
	                    		Calendar RESOL2 = Calendar.getInstance();

	                    		Calendar FECHA1 = Calendar.getInstance();	//Fecha
	                    		// Calendar.setTime throws NullPointerException for a null Date, so
	                    		// a missing creation date or time aborts getParameters here.
	                    		FECHA1.setTime(FECHA);

	                    		Calendar HORA1 = Calendar.getInstance();	//Hora
		           				// HORA is a java.sql.Time, which is a Date subclass, so setTime
		           				// accepts it. Only its time-of-day fields are read below.
		           				HORA1.setTime(HORA);

		           				//set(int year, int month, int date, int hour_of_day, int minute, int second)
		           				RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DATE),
		           						   HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));

		           				// RESOL2 is set to the same moment as RESOL1: the date part of
		           				// FECHA joined with the time of day of HORA. For example, FECHA on
		           				// day D with HORA 14:30:05 gives day D at 14:30:05. Two calendars
		           				// are needed because add() changes the calendar it is called on,
		           				// and the two receive different hour counts.
		           				RESOL2.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DATE),
		           						   HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));

		           				// There are three cases. A 24x7 calendar with Alta priority adds
		           				// plain clock hours: 14:00 plus INCREMENTO 4 gives 18:00, and
		           				// 22:00 plus 4 rolls over to 02:00 the next day. A 24x7 calendar
		           				// with any other priority is computed by CalculaIncremento on the
		           				// "12x5" calendar. Any other Horario is passed to
		           				// CalculaIncremento unchanged.
		           				if ( Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") ){
		           					RESOL1.add(Calendar.HOUR,INCREMENTO);	//Añadimos x horas a la fecha
		           					FECHA2 = RESOL1.getTime();
		           					// TEXTO_FECHA uses the fixed pattern of Date.toString(): day
		           					// name, month name, day, HH:mm:ss, zone and year, in the JVM
		           					// default zone. Fecha Resolucion receives this text, and
		           					// preTransaction later reads that field back with a String
		           					// cast.
		           					TEXTO_FECHA = FECHA2.toString();

			           				RESOL2.add(Calendar.HOUR,TRESOLUCION);	//Añadimos x horas a la fecha
			           				FECHARESOLUCION = RESOL2.getTime();
			           				TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
		           				}else if ( Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta") ){
		           					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
		           					TEXTO_FECHA = FECHA2.toString();

		           					FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, "12x5");
		           					TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
		           				}else{
		           					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
		           					TEXTO_FECHA = FECHA2.toString();

		           					FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, Horario);
		           					TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
		           				}

	                    		 log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);

	                          // The computed values are written and locked. Service and severity
	                          // stay editable but mandatory; saveTask recomputes from them and
	                          // compares the results with these stored values.
	                          for(DataTaskField d : getIncidentParams()) {
	                                if(d.getName().equals("Componentes del Servicio")) {
	                                   d.setMandatory(true);
	                                   LISTA_PARAM.add(d);
	                                }
	                         }

	                           for(DataTaskField d : getIncidentParams()) {
	                                if(d.getName().equals("Severidad")) {
	                                   d.setMandatory(true);
	                                   LISTA_PARAM.add(d);
	                                }
	                         }

	                           for(DataTaskField d : getIncidentParams()) {
	                                if(d.getName().equals("Criticidad")) {
	                                   d.setValue(CRITICIDAD);
	                                   d.setDisabled(true);
	                                   LISTA_PARAM.add(d);
	                                 }
	                         }

	                           for(DataTaskField d : getIncidentParams()) {
	                                if(d.getName().equals("Prioridad")) {
	                                   d.setValue(PRIORIDAD);
	                                   d.setDisabled(true);
	                                   LISTA_PARAM.add(d);
	                                }
	                         }

	                           for(DataTaskField d : getIncidentParams()) {
	                                if(d.getName().equals("Fecha Resolucion")) {
	                                   d.setValue(TEXTO_FECHA);
	                                   d.setDisabled(true);
	                                   LISTA_PARAM.add(d);
	                                }
	                         }

	                           for(DataTaskField d : getIncidentParams()) {
	                                if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
	                                   d.setDisabled(true);
	                                   d.setValue(tiempoRespuesta);
	                                   LISTA_PARAM.add(d);
	                                }
	                         }

	                           for(DataTaskField d : getIncidentParams()) {
	                               if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
	                                   d.setDisabled(true);
	                                   d.setValue(tiempoResolucion);
	                                   LISTA_PARAM.add(d);
	                               }
	                        }

			            	   for(DataTaskField d : getIncidentParams()) {
					    		   if(d.getName().equals("Fecha Resolución Proveedor")) {
					    		   }
					    	   }
	            }
            	else if (TIPO.equalsIgnoreCase("Petición") || (TIPO.equalsIgnoreCase("Petición Interna")))
            	{
    					// Request branch. comprobar runs again. If it passes, the chosen request
    					// name is looked up in the full catalogue to get priority and category,
    					// and criticality, Encomienda and the component code come from
    					// ConsultasNAOS queries.
    					String PETICION= "";

    					Boolean RESULTADOPETICION = true;

    					RESULTADOPETICION = comprobar();

    					log.info("NAOSLOG : RESULTADO DENTRO DE Petición: "+RESULTADOPETICION);

    					log.info("NAOSLOG : PETICION: "+PETICION);

    					log.info("NAOSLOG : TIPO: "+TIPO);

    					if (RESULTADOPETICION) {

    					// PETICION ends up as the value of the last filled request field in list
    					// order. comprobar has just required exactly one filled field, so there is
    					// normally a single candidate. The per-catalogue locals only record "NULO"
    					// or the value.
    					for(DataTaskField d : getIncidentParams()) {

    			              if(d.getName().equals("Pet. Proyectos TI")) {
    			              	if(d.getValue() == null) {
    			              		PROYECTOSTI = "NULO";
                  	    		}
    			              	else {
    			              		PROYECTOSTI = (String) d.getValue();
    			              		PETICION = PROYECTOSTI;
    			              	}
    			              }

    			              if(d.getName().equals("Pet. Planificación Tecnológica")) {
    			            		if(d.getValue() == null) {
    			            			PLANIFICACION = "NULO";
    			            		}
    			            		else {
    			            			PLANIFICACION = (String) d.getValue();
    			            			PETICION = PLANIFICACION;
    			            		}
    			              }

    			              if(d.getName().equals("Pet. Mantenimiento de CPD")) {
    			            		if(d.getValue() == null) {
    			            			MANTENIMIENTO = "NULO";
    			            		}
    			            		else {
    			            			MANTENIMIENTO = (String) d.getValue();
    			            			PETICION = MANTENIMIENTO;
    			            		}
    			              }

    			              if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
    			            		if(d.getValue() == null) {
    			            			GESTIONCOM = "NULO";
    			            		}
    			            		else {
    			            			GESTIONCOM = (String) d.getValue();
    			            			PETICION = GESTIONCOM;
    			            		}
    			              }

    			              if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
    			            		if(d.getValue() == null) {
    			            			GESTIONSIST = "NULO";
    			            		}
    			            		else {
    			            			GESTIONSIST = (String) d.getValue();
    			            			PETICION = GESTIONSIST;
    			            		}
    			              }

    			              if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
    			            		if(d.getValue() == null) {
    			            			GESTIONBBDD = "NULO";
    			            		}
    			            		else {
    			            			GESTIONBBDD = (String) d.getValue();
    			            			PETICION = GESTIONBBDD;
    			            		}
    			              }

    			              if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
    			            		if(d.getValue() == null) {
    			            			GESTIONAPL = "NULO";
    			            		}
    			            		else {
    			            			GESTIONAPL = (String) d.getValue();
    			            			PETICION = GESTIONAPL;
    			            		}
    			              }

    			              if(d.getName()
    			            		  .equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
    			            		if(d.getValue() == null) {
    			            			GESTIONSERV = "NULO";
    			            		}
    			            		else {
    			            			GESTIONSERV = (String) d.getValue();
    			            			PETICION = GESTIONSERV;
    			            		}
    			              }
    					}

    					 ArrayList<Peticion> peticiones = new ArrayList<Peticion>();

    					 LeerFichero lee = new LeerFichero();

    					try {
    						// Reads every catalogue into one list. If the file is missing, the
    						// list stays empty, no name matches, PRIORIDAD stays "" and TIPO stays
    						// Petición.
    						peticiones = lee.devolverTodasPeticiones();
    					} catch (FileNotFoundException e) {
    						log.error("Error: "+e.toString());
    						e.printStackTrace();
    					}

    					log.info("NAOSLOG : Tamaño de la lista de peticiones: "+peticiones.size());

    					log.info("NAOSLOG : Tipo Interna: "+TIPOINTERNA);

    					// Matching ignores case, and the last matching entry wins. If Petición
    					// Interna is "Sí" (accent required, any case), the internal priority is
    					// used and TIPO becomes "Petición Interna". Otherwise TIPO takes the
    					// catalogue's own type. If that type is one of the names tested further
    					// down, such as Consulta, that type's block also runs later in this call.
    					for (Peticion peticion : peticiones) {
    						if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
    							if (TIPOINTERNA.equalsIgnoreCase("Sí")) {
    								PRIORIDAD = peticion.getPrioridadInterna();
    								TIPO = "Petición Interna";
    							} else {
    								PRIORIDAD = peticion.getPrioridad();
    								TIPO = peticion.getTipoPeticion();
    							}
    						}
    					}

    					 log.info("NAOSLOG : Petición: "+PETICION);

    					 log.info("NAOSLOG : TIPO: "+TIPO);

    	                log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

    	                // Defaults for when the queries fail: empty criticality, encomienda and
    	                // code, with consultaCorrecta false. Further down, consultaCorrecta false
    	                // makes the code keep the existing field values instead of writing these
    	                // empties.
    	                String criticidad="";
    			        String encomienda = "";
    			        String codigoComponente="";
    			        boolean consultaCorrecta=false;

    			        // db and conexion are declared outside the try so the finally block can
    			        // pass conexion to freeConnection even when a query throws. conexion is
    			        // still null there if the first getConnection call failed.
    			        DB db = null;
    					Connection conexion = null;
    					db=new DB();

    					// Criticality, encomienda and the component code are read through
    					// ConsultasNAOS for this incident. Any exception is logged, and the fields
    					// then keep the values they already hold.
    					try {
    						conexion = db.getConnection();

    						ConsultasNAOS consultaNAOS = new ConsultasNAOS();

    						/* CALCULO DE CRITICIDAD */
    						criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

    						conexion = db.getConnection();

    						/* CALCULO DE ENCOMIENDA */
    						conexion = db.getConnection();

    						encomienda=consultaNAOS.encomiendaServicio(getIncidentId(), conexion);

    						conexion = db.getConnection();

    						/* OBTENER COMPONENTE */
    						codigoComponente=consultaNAOS.componentesServicio(getIncidentId(),conexion);
    						consultaCorrecta=true;

    					} catch (Exception e) {
    						log.error("Error en getParameters", e);
    					} finally {
    						db.freeConnection(conexion);
    					}

    	                // Horario is fixed to "12x5" for requests. Neither 24x7 test below can
    	                // match, so the date always comes from CalculaIncremento with that
    	                // calendar.
    	                CRITICIDAD = criticidad;
    	                Horario = "12x5";

    	                log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);

    	                // The creation moment is fetched as in the incident branch, so requests
    	                // are timed from creation, not from when the request type was chosen.
    	                SDBDCargaIncidencia InformacionBD= SDBDMetodoExterno.getDataIncident(getIncidentId());
    	                FECHA =InformacionBD.getFechaCreacion();
    	            	    HORA=InformacionBD.getHoraCreacion();

    	            	    log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);

    	            	    log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: "+HORA);

    	                    log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

    	                    log.info("NAOSLOG : Tipo de Ticket"+TIPO);

    	                    // The increment table is looked up by the final TIPO (request,
    	                    // internal request or catalogue type), by the catalogue priority and
    	                    // by "12x5".
    	                    CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
    	                    resultados = calculoi.obtieneIncremento();
    	                    INCREMENTO = resultados.get(0);
    	                    TRESPUESTA = resultados.get(1);
    	                    TRESOLUCION = resultados.get(2);

    	                    tiempoRespuesta = Integer.toString(TRESPUESTA);
    	                    tiempoResolucion = Integer.toString(TRESOLUCION);

    	                    log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
    	                    log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
    	                    log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
    	                    log.info("NAOSLOG : Llamada a CalculaTipoTicket");
    	                    log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");

    	                    		Calendar RESOL1 = Calendar.getInstance();
    	                    		Calendar RESOL2 = Calendar.getInstance();

    	                    		Calendar FECHA1 = Calendar.getInstance();	//Fecha
    	                    		FECHA1.setTime(FECHA);

    	                    		Calendar HORA1 = Calendar.getInstance();	//Hora
    		           				HORA1.setTime(HORA);

    		           				//set(int year, int month, int date, int hour_of_day, int minute, int second)
    		           				RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DATE),
    		           						   HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));

    		           				RESOL2.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DATE),
    		           						   HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));

    		           				if ( Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") ){
    		           					RESOL1.add(Calendar.HOUR,INCREMENTO);	//Añadimos x horas a la fecha
    		           					FECHA2 = RESOL1.getTime();
    		           					TEXTO_FECHA = FECHA2.toString();

    			           				RESOL2.add(Calendar.HOUR,TRESOLUCION);	//Añadimos x horas a la fecha
    			           				FECHARESOLUCION = RESOL2.getTime();
    			           				TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();

    		           				}else if ( Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta") ){
    		           					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
    		           					TEXTO_FECHA = FECHA2.toString();

    		           					FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, "12x5");
    		           					TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();

    		           				}else{
    		           					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
    		           					TEXTO_FECHA = FECHA2.toString();

    		           					FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, Horario);
    		           					TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
    		           				}

    	                    		 log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);

    		              // The request fields are added unchanged so they stay editable. The
    		              // computed fields further down are locked.
    		              for(DataTaskField d : getIncidentParams()) {
    		                   if(d.getName().equals("Clasificación Proveedor")) {
    		                      d.setMandatory(true);
    		                      LISTA_PARAM.add(d);
    		                   }
    	            	}

    		              for(DataTaskField d : getIncidentParams()) {
    		                   if(d.getName().equals("Componentes del Servicio")) {
    		                      d.setMandatory(true);
    		                      LISTA_PARAM.add(d);
    		                   }
    		               }

    		              for(DataTaskField d : getIncidentParams()) {
    		                  if(d.getName().equals("Pet. Proyectos TI")) {
    		                  	LISTA_PARAM.add(d);
    		                  }
    		              }

   		                  for(DataTaskField d : getIncidentParams()) {
    		                  if(d.getName().equals("Pet. Planificación Tecnológica")) {
    			                  	LISTA_PARAM.add(d);
    			                  }
    		                  }

    		                  for(DataTaskField d : getIncidentParams()) {
    		                  if(d.getName().equals("Pet. Mantenimiento de CPD")) {
    			              		LISTA_PARAM.add(d);
    			                  }
    		                  }

    		                  for(DataTaskField d : getIncidentParams()) {
      		                  if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
      			                  	LISTA_PARAM.add(d);
      			                  }
      		                  }

    		                  for(DataTaskField d : getIncidentParams()) {
        		                  if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
        			                  	LISTA_PARAM.add(d);
        			                  }
        		                  }

    		                  for(DataTaskField d : getIncidentParams()) {
          		                  if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
          			                  	LISTA_PARAM.add(d);
          			                  }
          		                  }

    		                  for(DataTaskField d : getIncidentParams()) {
        		                  if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
        			                  	LISTA_PARAM.add(d);
        			                  }
        		                  }

    		                  for(DataTaskField d : getIncidentParams()) {
      		                  	if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
	      		              		LISTA_PARAM.add(d);
	      			                  }
      		                  }

    		              for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Severidad")) {
                             d.setMandatory(true);
                             LISTA_PARAM.add(d);
                              }
                  }

                     // Código Interno, Encomienda and Criticidad are overwritten only when all
                     // three queries succeeded. After a failure they keep their stored values but
                     // are still locked.
                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Código Interno Componente de Servicio")) {
                             if(consultaCorrecta) {
                                d.setValue(codigoComponente);
                             }
                             d.setDisabled(true);
                             LISTA_PARAM.add(d);
                           }
                   }

                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Encomienda")) {
                             if(consultaCorrecta) {
                                d.setValue(encomienda);
                             }
                             d.setDisabled(true);
                             LISTA_PARAM.add(d);
                          }
                   }

                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Criticidad")) {
                             if(consultaCorrecta) {
                                d.setValue(CRITICIDAD);
                             }
                             d.setDisabled(true);
                             LISTA_PARAM.add(d);
                           }
                   }

                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Prioridad")) {
                             // Prioridad is written even when no catalogue entry matched, in which
                             // case it becomes the empty string.
                             d.setValue(PRIORIDAD);
                             d.setDisabled(true);
                             LISTA_PARAM.add(d);
                           }
                   }

                     // Categoría de Petición shows the type the lookup chose, for example
                     // "Petición Interna" for an internal request. saveTask compares this stored
                     // value with its own lookup.
                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Categoría de Petición")) {
                             d.setValue(TIPO);
                             d.setDisabled(true);
                             LISTA_PARAM.add(d);
                          }
                   }

                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Fecha Resolucion")) {
                             d.setValue(TEXTO_FECHA);
                             d.setDisabled(true);
                             LISTA_PARAM.add(d);
                           }
                   }

                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
                          	d.setDisabled(true);
                          	d.setValue(tiempoRespuesta);
                             LISTA_PARAM.add(d);
                           }
                   }

                     for(DataTaskField d : getIncidentParams()) {
                          if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
                          	d.setDisabled(true);
                          	d.setValue(tiempoResolucion);
                             LISTA_PARAM.add(d);
                           }
                   }

                     // Only the request branch fills Fecha Resolución Proveedor. It gets the date
                     // computed from TRESOLUCION, while Fecha Resolucion gets the one computed
                     // from INCREMENTO.
                     for(DataTaskField d : getIncidentParams()) {
     		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
     		    		   d.setDisabled(true);
     		    		   d.setValue(TEXTO_FECHA_RESOLUCION);
     		    		   LISTA_PARAM.add(d);
     		    	   }
     		       }

    					} else {

    			            	// A request that failed the second comprobar. The request fields
    			            	// stay editable and the computed fields are locked. At this point
    			            	// CRITICIDAD, PRIORIDAD, TEXTO_FECHA and both time strings still
    			            	// hold their initial empty strings, so those fields are cleared,
    			            	// while Categoría de Petición receives TIPO.
    			            	for(DataTaskField d : getIncidentParams()) {
    			                    if(d.getName().equals("Componentes del Servicio")) {
    			                       d.setMandatory(true);
    			                       LISTA_PARAM.add(d);
    			                    }
    			            	}

	    		                  for(DataTaskField d : getIncidentParams()) {
	    		                  if(d.getName().equals("Pet. Proyectos TI")) {
	    		                  	LISTA_PARAM.add(d);
	    		                  }
	    		              }

	   		                  for(DataTaskField d : getIncidentParams()) {
	    		                  if(d.getName().equals("Pet. Planificación Tecnológica")) {
	    			                  	LISTA_PARAM.add(d);
	    			                  }
	    		                  }

	    		                  for(DataTaskField d : getIncidentParams()) {
	    		                  if(d.getName().equals("Pet. Mantenimiento de CPD")) {
	    			              		LISTA_PARAM.add(d);
	    			                  }
	    		                  }

	    		                  for(DataTaskField d : getIncidentParams()) {
	      		                  if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
	      			                  	LISTA_PARAM.add(d);
	      			                  }
	      		                  }

	    		                  for(DataTaskField d : getIncidentParams()) {
	        		                  if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
	        			                  	LISTA_PARAM.add(d);
	        			                  }
	        		                  }

	    		                  for(DataTaskField d : getIncidentParams()) {
	          		                  if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
	          			                  	LISTA_PARAM.add(d);
	          			                  }
	          		                  }

	    		                  for(DataTaskField d : getIncidentParams()) {
	        		                  if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
	        			                  	LISTA_PARAM.add(d);
	        			                  }
	        		                  }

	    		                  for(DataTaskField d : getIncidentParams()) {
	      		                  	if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
		      		              		LISTA_PARAM.add(d);
		      			                  }
	      		                  }

	                    for(DataTaskField d : getIncidentParams()) {
	                         if(d.getName().equals("Severidad")) {
	                            d.setMandatory(true);
	                            LISTA_PARAM.add(d);
	                             }
	                 }

	                    for(DataTaskField d : getIncidentParams()) {
	                         if(d.getName().equals("Criticidad")) {
	                            d.setValue(CRITICIDAD);
	                            d.setDisabled(true);
	                            LISTA_PARAM.add(d);
	                          }
	                  }

	                    for(DataTaskField d : getIncidentParams()) {
	                         if(d.getName().equals("Prioridad")) {
	                            d.setValue(PRIORIDAD);
	                            d.setDisabled(true);
	                            LISTA_PARAM.add(d);
	                          }
	                  }

	                    for(DataTaskField d : getIncidentParams()) {
	                         if(d.getName().equals("Categoría de Petición")) {
	                            d.setValue(TIPO);
	                            d.setDisabled(true);
	                            LISTA_PARAM.add(d);
	                         }
	                  }

	                    for(DataTaskField d : getIncidentParams()) {
	                         if(d.getName().equals("Fecha Resolucion")) {
	                            d.setValue(TEXTO_FECHA);
	                            d.setDisabled(true);
	                            LISTA_PARAM.add(d);
	                          }
	                  }

	                    for(DataTaskField d : getIncidentParams()) {
	                         if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
	                         	d.setDisabled(true);
	                         	d.setValue(tiempoRespuesta);
	                            LISTA_PARAM.add(d);
	                          }
	                  }

	                    for(DataTaskField d : getIncidentParams()) {
	                         if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
	                         	d.setDisabled(true);
	                         	d.setValue(tiempoResolucion);
	                            LISTA_PARAM.add(d);
	                          }
	                  }

	                    for(DataTaskField d : getIncidentParams()) {
	     		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
	     		    	   }
	     		       }
    					}
            	}

                        Date FECHAINICIO=null;
                          String HORAINICIO="";
                         Long TIEMPORESOLUCION= null;

                         // The type blocks below are separate ifs, not else-ifs, and they test
                         // TIPO as it stands now. After the request branch, TIPO may hold a
                         // catalogue type, so one call can run the request branch and then one of
                         // these blocks on the same fields. The later block's values win.
                         if (TIPO.equalsIgnoreCase("Trabajo Programado")){

                        		for(DataTaskField d : getIncidentParams()) {
               		    	  if(d.getName().equals("Trabajo Programado F. Inicio")) {
               		        	if(d.getValue() == null) {
          		    			  FECHAINICIO = null;
          		    		  }else {
          		    			  // The start date must be a java.util.Date and the hours a Long,
          		    			  // as the reset branch writes them. Other types throw
          		    			  // ClassCastException.
          		    			  FECHAINICIO = (Date) d.getValue();
          		    		 }
          		    	   }
               		      }

               		     for(DataTaskField d : getIncidentParams()) {
               		    	  if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
               		        	if(d.getValue() == null) {
          		    			  HORAINICIO = null;
          		    		  }else {
          		    			  HORAINICIO = (String) d.getValue();
          		    		 }
          		    	   }
               		      }

               		  for(DataTaskField d : getIncidentParams()) {
          		    	  if(d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
          		        	if(d.getValue() == null) {
          		        		TIEMPORESOLUCION = null;
      		    		  }else {
      		    			  TIEMPORESOLUCION = (Long) d.getValue();
      		    		 }
      		    	   }
          		      }

               		     // Computing the date needs all three values. If any is null, the fields
               		     // below are still filled, with TEXTO_FECHA and the times left as they
               		     // were.
               		     if (FECHAINICIO!=null && HORAINICIO!=null && TIEMPORESOLUCION!=null) {
               		     log.info("NAOSLOG : Tiempo de Resolucion= "+TIEMPORESOLUCION.toString());

                        		// The start is rebuilt as the text "yyyy-MM-dd hh:mm:00" from the
                        		// date field and the hh:mm field, then parsed in the default time
                        		// zone. A ParseException leaves fechaFinal null, and the date
                        		// calculation below is then skipped.
                        		DateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd");
                        		String convertido = fechaHora.format(FECHAINICIO);

                        		log.info("NAOSLOG : Convertido= "+convertido);

                     		String FECHAFINAL= convertido+" "+HORAINICIO.toString()+":00";

                     	    log.info("NAOSLOG : Fecha de Inicio formateada= "+convertido);

                     	    log.info("NAOSLOG : Fecha final= "+FECHAFINAL);

                     	    SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );

                     	    Date fechaFinal = null;

							try {
								fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
							} catch (ParseException e) {
								e.printStackTrace();
							}

                     	    log.info("NAOSLOG : Fecha final formateada: "+fechaFinal);
                     	    // Priority, criticality and the times are set only inside this block,
                     	    // so a parse failure also leaves them at their earlier values.
                     	    if (fechaFinal != null) {

                           log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                           // Scheduled work is always Alta on the "24x7" calendar.
                           PRIORIDAD = "Alta";

                           log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                           CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
                           CRITICIDAD = calculop.obtieneCriticidad();
                           Horario="24x7";

                           log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
                      	   log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
                           log.info("NAOSLOG : Tipo de Ticket"+TIPO);

                            CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
                             resultados = calculoi.obtieneIncremento();
                             INCREMENTO = resultados.get(0);
                             TRESPUESTA = resultados.get(1);
                             TRESOLUCION = resultados.get(2);

                             tiempoRespuesta = Integer.toString(TRESPUESTA);
                             tiempoResolucion = Integer.toString(TRESOLUCION);

                             log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
                             log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
                             log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
                             log.info("NAOSLOG : Llamada a CalculaTipoTicket");
                             log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");

                             Calendar RESOL1 = Calendar.getInstance();

         				RESOL1.setTime(fechaFinal);

         				 log.info("NAOSLOG : Fecha a la que sumar las horas="+INCREMENTO+" horas");

         					// The due time is the scheduled start plus the scheduled hours plus
         					// the table increment. For example, a start of 09:30 with T.
         					// Resolución 8 and INCREMENTO 4 gives 12 hours, so 21:30 the same day.
         					// intValue() keeps only the low 32 bits of the Long.
         					int horasASumar = TIEMPORESOLUCION.intValue() + INCREMENTO;

                        	 log.info("NAOSLOG : Horas a sumar: "+horasASumar);

         				// Horario was just set to "24x7" with PRIORIDAD Alta, so the Calendar.add
         				// branch is the one taken. The other two branches apply only if those
         				// assignments change.
         				if ( Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") ){
         					RESOL1.add(Calendar.HOUR,horasASumar);	//Añadimos x horas a la fecha
         					FECHA2 = RESOL1.getTime();
         					TEXTO_FECHA = FECHA2.toString();
         				}else if ( Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta") ){
         					FECHA = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, "12x5");
         					TEXTO_FECHA = FECHA2.toString();
         				}else{
         					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, Horario);
         					TEXTO_FECHA = FECHA2.toString();
         				}
                     	    }
               		     }

         			          log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);

                             for(DataTaskField d : getIncidentParams()) {
                                  if(d.getName().equals("Componentes del Servicio")) {
                                     d.setMandatory(true);
                                     LISTA_PARAM.add(d);
                                  }
                             }

                                for(DataTaskField d : getIncidentParams()) {
        		                  if(d.getName().equals("Severidad")) {
        		                     d.setMandatory(true);
        		                      LISTA_PARAM.add(d);
                                  }
        		               }

                                for(DataTaskField d : getIncidentParams()) {
            		                if(d.getName().equals("Criticidad")) {
            		                    d.setValue(CRITICIDAD);
            		                    d.setDisabled(true);
            		                    LISTA_PARAM.add(d);
                                    }
            		               }

                                for(DataTaskField d : getIncidentParams()) {
                		                  if(d.getName().equals("Prioridad")) {
                		                      d.setValue(PRIORIDAD);
                		                      d.setDisabled(true);
                		                      LISTA_PARAM.add(d);
                                          }
                		        }

                                for(DataTaskField d : getIncidentParams()) {
                		                  if(d.getName().equals("Fecha Resolucion")) {
                		                      d.setValue(TEXTO_FECHA);
                		                      d.setDisabled(true);
                		                      LISTA_PARAM.add(d);
                                        }
                		         }

                                for(DataTaskField d : getIncidentParams()) {
                		                  if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
                		                      d.setDisabled(true);
                		                      d.setValue(tiempoRespuesta);
                		                      LISTA_PARAM.add(d);
                                        }
                		         }

                                for(DataTaskField d : getIncidentParams()) {
                		                if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
                		                    d.setDisabled(true);
                		                    d.setValue(tiempoResolucion);
                		                    LISTA_PARAM.add(d);
                                      }
                		         }

                                // The scheduled-work fields and the Escalado field are returned
                                // with their values untouched and stay editable.
                                for(DataTaskField d : getIncidentParams()) {
                		    	   if(d.getName().equals("Trabajo Programado F. Inicio")) {
                		    		   LISTA_PARAM.add(d);
                		    	   }
                		       }

                                for(DataTaskField d : getIncidentParams()) {
                		    	   if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
                		    		   LISTA_PARAM.add(d);
                		    	   }
                		       }

                                for(DataTaskField d : getIncidentParams()) {
                		    	   if(d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
                		    		   LISTA_PARAM.add(d);
                		    	   }
                		       }

                                for(DataTaskField d : getIncidentParams()) {
                		    	   if(d.getName().equals("Escalado en Sandetel")) {
                		    		   LISTA_PARAM.add(d);
                		    	   }
                		       }

                                for(DataTaskField d : getIncidentParams()) {
         		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
         		    	   }
         		       }
                         }

                         // Consultations are fixed to Baja on the "12x5" calendar. Criticality
                         // still comes from CalculaPrioridadTicket, and, as for incidents, the due
                         // date is measured from the stored creation moment.
                         if (TIPO.equalsIgnoreCase("Consulta")){

                        		 log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                                   PRIORIDAD="Baja";
                                   log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                                   CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
                                   CRITICIDAD = calculop.obtieneCriticidad();
                                   Horario="12x5";

                                   log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);

                                   SDBDCargaIncidencia InformacionBD= SDBDMetodoExterno.getDataIncident(getIncidentId());
                                   FECHA =InformacionBD.getFechaCreacion();
                           	    HORA=InformacionBD.getHoraCreacion();

                           	    log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);

                           	    log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+HORA);

                                 log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

                                 log.info("NAOSLOG : Tipo de Ticket"+TIPO);

                                 CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
                                 resultados = calculoi.obtieneIncremento();
                                 INCREMENTO = resultados.get(0);
                                 TRESPUESTA = resultados.get(1);
                                 TRESOLUCION = resultados.get(2);

                                 tiempoRespuesta = Integer.toString(TRESPUESTA);
                                 tiempoResolucion = Integer.toString(TRESOLUCION);

                                 log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
                                 log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
                                 log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
                                 log.info("NAOSLOG : Llamada a CalculaTipoTicket");
                                 log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");

                                 Calendar RESOL1 = Calendar.getInstance();

                                 Calendar FECHA1 = Calendar.getInstance();	//Fecha
                                 FECHA1.setTime(FECHA);

                                 Calendar HORA1 = Calendar.getInstance();	//Hora
             				HORA1.setTime(HORA);

             				//set(int year, int month, int date, int hour_of_day, int minute, int second)
             				RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DATE),
             						   HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));

             				// Horario is "12x5" here, so the date comes from CalculaIncremento on
             				// that calendar.
             				if ( Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") ){
             					RESOL1.add(Calendar.HOUR,INCREMENTO);	//Añadimos x horas a la fecha
             					FECHA2 = RESOL1.getTime();
             					TEXTO_FECHA = FECHA2.toString();
             				}else if ( Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta") ){
             					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
             					TEXTO_FECHA = FECHA2.toString();
             				}else{
             					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
             					TEXTO_FECHA = FECHA2.toString();
             				}

             				log.info("Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);

                                 for(DataTaskField d : getIncidentParams()) {
                                      if(d.getName().equals("Componentes del Servicio")) {
                                         d.setMandatory(true);
                                         LISTA_PARAM.add(d);
                                      }
                                 }

                                    for(DataTaskField d : getIncidentParams()) {
            		                  if(d.getName().equals("Severidad")) {
            		                     d.setMandatory(true);
            		                      LISTA_PARAM.add(d);
                                      }
            		               }

                                    for(DataTaskField d : getIncidentParams()) {
                		                if(d.getName().equals("Criticidad")) {
                		                    d.setValue(CRITICIDAD);
                		                    d.setDisabled(true);
                		                    LISTA_PARAM.add(d);
                                        }
                		               }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                  if(d.getName().equals("Prioridad")) {
                    		                      d.setValue(PRIORIDAD);
                    		                      d.setDisabled(true);
                    		                      LISTA_PARAM.add(d);
                                              }
                    		        }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                  if(d.getName().equals("Fecha Resolucion")) {
                    		                      d.setValue(TEXTO_FECHA);
                    		                      d.setDisabled(true);
                    		                      LISTA_PARAM.add(d);
                                            }
                    		         }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                  if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
                    		                      d.setDisabled(true);
                    		                      d.setValue(tiempoRespuesta);
                    		                      LISTA_PARAM.add(d);
                                            }
                    		         }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
                    		                    d.setDisabled(true);
                    		                    d.setValue(tiempoResolucion);
                    		                    LISTA_PARAM.add(d);
                                          }
                    		         }

        		                 for(DataTaskField d : getIncidentParams()) {
         		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
         		    	   }
         		       }
                         }

                         // Documentation gets Baja and the table times but no due date. Fecha
                         // Resolucion is set to null, and the TEXTO_FECHA in the log line is
                         // whatever an earlier step left.
                         if (TIPO.equalsIgnoreCase("Documentación")){

                       		  log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                       		 PRIORIDAD="Baja";

                       		    log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                                   CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
                                   CRITICIDAD = calculop.obtieneCriticidad();
                                   Horario="12x5";

                                   log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);

                                   SDBDCargaIncidencia InformacionBD= SDBDMetodoExterno.getDataIncident(getIncidentId());
                                   FECHA =InformacionBD.getFechaCreacion();
                           	    HORA=InformacionBD.getHoraCreacion();

                           	    log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);

                           	    log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+HORA);

                                 log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

                                 log.info("NAOSLOG : Tipo de Ticket"+TIPO);

                                 CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
                                 resultados = calculoi.obtieneIncremento();
                                 INCREMENTO = resultados.get(0);
                                 TRESPUESTA = resultados.get(1);
                                 TRESOLUCION = resultados.get(2);

                                 tiempoRespuesta = Integer.toString(TRESPUESTA);
                                 tiempoResolucion = Integer.toString(TRESOLUCION);

                                 log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
                                 log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
                                 log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
                                 log.info("NAOSLOG : Llamada a CalculaTipoTicket");
                                 log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
                                 log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);

                                 for(DataTaskField d : getIncidentParams()) {
                                      if(d.getName().equals("Componentes del Servicio")) {
                                         d.setMandatory(true);
                                         LISTA_PARAM.add(d);
                                      }
                                 }

                                    for(DataTaskField d : getIncidentParams()) {
            		                  if(d.getName().equals("Severidad")) {
            		                     d.setMandatory(true);
            		                      LISTA_PARAM.add(d);
                                      }
            		               }

                                    for(DataTaskField d : getIncidentParams()) {
                		                if(d.getName().equals("Criticidad")) {
                		                    d.setValue(CRITICIDAD);
                		                    d.setDisabled(true);
                		                    LISTA_PARAM.add(d);
                                        }
                		               }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                  if(d.getName().equals("Prioridad")) {
                    		                      d.setValue(PRIORIDAD);
                    		                      d.setDisabled(true);
                    		                      LISTA_PARAM.add(d);
                                              }
                    		        }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                  if(d.getName().equals("Fecha Resolucion")) {
                    		                      d.setValue(null);
                    		                      d.setDisabled(true);
                    		                      LISTA_PARAM.add(d);
                                            }
                    		         }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                  if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
                    		                      d.setDisabled(true);
                    		                      d.setValue(tiempoRespuesta);
                    		                      LISTA_PARAM.add(d);
                                            }
                    		         }

                                    for(DataTaskField d : getIncidentParams()) {
                    		                if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
                    		                    d.setDisabled(true);
                    		                    d.setValue(tiempoResolucion);
                    		                    LISTA_PARAM.add(d);
                                          }
                    		         }

                                 for(DataTaskField d : getIncidentParams()) {
        		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
        		    	   }
                         }
                        }

                         // Complaints get an empty priority and no date or time computation. The
                         // two time fields receive whatever tiempoRespuesta and tiempoResolucion
                         // already hold, which is empty unless the request branch set them earlier
                         // in this call.
                         if (TIPO.equalsIgnoreCase("Reclamación")){

                       		 PRIORIDAD="";

                       		    log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                                   CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
                                   CRITICIDAD = calculop.obtieneCriticidad();
                                   Horario="12x5";

                                   log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);

                                   for(DataTaskField d : getIncidentParams()) {
                                        if(d.getName().equals("Componentes del Servicio")) {
                                           d.setMandatory(true);
                                           LISTA_PARAM.add(d);
                                        }
                                   }

                                      for(DataTaskField d : getIncidentParams()) {
              		                  if(d.getName().equals("Severidad")) {
              		                     d.setMandatory(true);
              		                      LISTA_PARAM.add(d);
                                        }
              		               }

                                      for(DataTaskField d : getIncidentParams()) {
                  		                if(d.getName().equals("Criticidad")) {
                  		                    d.setValue(CRITICIDAD);
                  		                    d.setDisabled(true);
                  		                    LISTA_PARAM.add(d);
                                          }
                  		               }

                                      for(DataTaskField d : getIncidentParams()) {
                      		                  if(d.getName().equals("Prioridad")) {
                      		                      d.setValue(PRIORIDAD);
                      		                      d.setDisabled(true);
                      		                      LISTA_PARAM.add(d);
                                                }
                      		        }

                                      for(DataTaskField d : getIncidentParams()) {
                      		                  if(d.getName().equals("Fecha Resolucion")) {
                      		                      d.setValue(null);
                      		                      d.setDisabled(true);
                      		                      LISTA_PARAM.add(d);
                                              }
                      		         }

                                      for(DataTaskField d : getIncidentParams()) {
                      		                  if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
                      		                      d.setDisabled(true);
                      		                      d.setValue(tiempoRespuesta);
                      		                      LISTA_PARAM.add(d);
                                              }
                      		         }

                                      for(DataTaskField d : getIncidentParams()) {
                      		                if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
                      		                    d.setDisabled(true);
                      		                    d.setValue(tiempoResolucion);
                      		                    LISTA_PARAM.add(d);
                                            }
                      		         }

                                   for(DataTaskField d : getIncidentParams()) {
          		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
          		    	   }
          		       }
                      }
        }

        else {

                   // No service chosen yet. The code queries the components visible to the contact
                   // user for this incident. An exception is logged and leaves the list empty, and
                   // the empty list then disables the field.
                   DB db = null;

		           Connection conexion = null;

		           db=new DB();

		           List<ItemDataTaskField> listaComponentesAnadidos= new ArrayList<ItemDataTaskField>();

		           List<Componente> listaComponentesServicio= new ArrayList<Componente>();

		           try {
		               conexion = db.getConnection();

		               ConsultasNAOS consultaNAOS = new ConsultasNAOS();

		               listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),contactUser.getUserId(),conexion);

		               } catch (Exception e) {
		                   log.error("Error en getParameters", e);
		               } finally {
		           	db.freeConnection(conexion);
		               }

		           log.info("Tamaño de la lista: "+listaComponentesServicio.size());

		           // Each component name becomes both the label and the value of a drop-down item,
		           // pushed through addElementToList. The field is then made mandatory.
		           if ((listaComponentesServicio != null) && (listaComponentesServicio.size()>0)) {

		        	   for(DataTaskField d : getIncidentParams()) {
			                if(d.getName().equals("Componentes del Servicio")) {
			                	for(Componente c : listaComponentesServicio){
				   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
				   			    	ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
				   			    	listaComponentesAnadidos.add(item);
				   			    	log.info("Componente a añadir:"+c.getNombre());
				   			    	try {
				   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
				   			    	} catch (ExternalClassServiceException e) {
				   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
				   			    		e.printStackTrace();
				   			    	}
				   			    }
			                	d.setMandatory(true);
			                	LISTA_PARAM.add(d);
			                }
			           }
		           }
		           else {

		        	   	// suponiendo q está vacía, se deshabilita el campo de "componentes del servicio"
		           for(DataTaskField d : getIncidentParams()) {
		                if(d.getName().equals("Componentes del Servicio")) {
		                	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+"LISTA VACÍA");
		                   d.setMandatory(true);
		                   d.setDisabled(true);
		                   LISTA_PARAM.add(d);
		                }
		            }
		           }

		          for(DataTaskField d : getIncidentParams()) {
		                if(d.getName().equals("Severidad")) {
		                   d.setMandatory(true);
		                   LISTA_PARAM.add(d);
		                }
	            }

				       // The request fields are returned untouched and editable.
				       for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Proyectos TI")) {
				                  	LISTA_PARAM.add(d);
				                  }
				              }

				              for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Planificación Tecnológica")) {
				                  	LISTA_PARAM.add(d);
				                  }
				              }

				              for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Mantenimiento de CPD")) {
				              		LISTA_PARAM.add(d);
				                  }
				              }

				              for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
				                  	LISTA_PARAM.add(d);
				                  }
				              }

				              for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
				                  	LISTA_PARAM.add(d);
				                  }
				              }

				              for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
				                  	LISTA_PARAM.add(d);
				                  }
				              }

				              for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
				                  	LISTA_PARAM.add(d);
				                  }
				              }

				              for(DataTaskField d : getIncidentParams()) {
				                  	if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
				              		LISTA_PARAM.add(d);
				                  }
				              }

                 for(DataTaskField d : getIncidentParams()) {
                    if(d.getName().equals("Código Interno Componente de Servicio")) {
                       d.setDisabled(true);
                          LISTA_PARAM.add(d);
                       }
                }

                  for(DataTaskField d : getIncidentParams()) {
                       if(d.getName().equals("Encomienda")) {
                          d.setDisabled(true);
                          LISTA_PARAM.add(d);
                       }
                }

	                // CRITICIDAD and PRIORIDAD are still empty strings in this branch, so these
	                // two fields are cleared and locked until a service is chosen.
	                for(DataTaskField d : getIncidentParams()) {
	                     if(d.getName().equals("Criticidad")) {
	                        d.setValue(CRITICIDAD);
	                        d.setDisabled(true);
	                        LISTA_PARAM.add(d);
	                      }
	              }

	                for(DataTaskField d : getIncidentParams()) {
	                     if(d.getName().equals("Prioridad")) {
	                        d.setValue(PRIORIDAD);
	                        d.setDisabled(true);
	                        LISTA_PARAM.add(d);
	                      }
	              }

                  // Category, due date and supplier times are locked but keep their values.
                  for(DataTaskField d : getIncidentParams()) {
          					if(d.getName().equals("Categoría de Petición")) {
          						       d.setDisabled(true);
          				        	   LISTA_PARAM.add(d);
          					}
          		  }

	                for(DataTaskField d : getIncidentParams()) {
	                     if(d.getName().equals("Fecha Resolucion")) {
	                        d.setDisabled(true);
	                        LISTA_PARAM.add(d);
	                      }
	              }

	                for(DataTaskField d : getIncidentParams()) {
	                     if(d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
	                        d.setDisabled(true);
	                        LISTA_PARAM.add(d);
	                      }
	              }

	                for(DataTaskField d : getIncidentParams()) {
	                     if(d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
	                        d.setDisabled(true);
	                        LISTA_PARAM.add(d);
	                     }
	              }

	                for(DataTaskField d : getIncidentParams()) {
	            		    	   if(d.getName().equals("Fecha Resolución Proveedor")) {
	            		    		   d.setDisabled(true);
	            		    		   LISTA_PARAM.add(d);
	            		    	   }
	            		       }
        	}
    	}
        }

        // This name is matched with equals, and it does not contain FFT1, so the FFT1 block never
        // runs for it too.
        if (  tarea.equals("SDK_WFGEN_REGISTRO_DATOS")  ) {

        	log.info("NAOSLOG : Entramos en la tarea registro de datos");

        	    DB db = null;

		           Connection conexion = null;

		           db=new DB();

		           List<ItemDataTaskField> listaComponentesAnadidos= new ArrayList<ItemDataTaskField>();

		           List<Componente> listaComponentesServicio= new ArrayList<Componente>();

		           // errorComponentes stays true unless the query returns normally. If the query
		           // fails, the field is mandatory and enabled. If it returns no components, the
		           // field is mandatory and disabled. If components come back, the list is filled
		           // and the field is mandatory.
		           boolean errorComponentes = true;
		           try {
		               conexion = db.getConnection();

		               ConsultasNAOS consultaNAOS = new ConsultasNAOS();

		               listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),contactUser.getUserId(),conexion);
		               errorComponentes = false;

		               } catch (Exception e) {
		                   log.error("Error en getParameters", e);
		               } finally {
		           	db.freeConnection(conexion);
		               }

		           // A null list returned by obtenerComponentesDeServicio is handled like an empty
		           // one by this test.
		           if ((listaComponentesServicio != null) && (listaComponentesServicio.size()>0)) {

		        	   for(DataTaskField d : getIncidentParams()) {
			                if(d.getName().equals("Componentes del Servicio")) {
			                	for(Componente c : listaComponentesServicio){
				   			    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
				   			    	ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
				   			    	listaComponentesAnadidos.add(item);
				   			    	log.info("Componente a añadir:"+c.getNombre());
				   			    	try {
				   			    		iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
				   			    	} catch (ExternalClassServiceException e) {
				   			    		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
				   			    		e.printStackTrace();
				   			    	}
				   			    }
			                	d.setMandatory(true);
			                	LISTA_PARAM.add(d);
			                }
			           }
		           }
		           else {

		        	   	// suponiendo q está vacía, se deshabilita el campo de "componentes del servicio" (no si la consulta ha fallado)
		           for(DataTaskField d : getIncidentParams()) {
		                if(d.getName().equals("Componentes del Servicio")) {
		                	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+"LISTA VACÍA");
		                   d.setMandatory(true);
		                   d.setDisabled(!errorComponentes);
		                   LISTA_PARAM.add(d);
		                }
		            }
		           }

		           for(DataTaskField d : getIncidentParams()) {
				              if(d.getName().equals("Pet. Proyectos TI")) {
				              	LISTA_PARAM.add(d);
				              }
				          }

				          for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Planificación Tecnológica")) {
				              	    LISTA_PARAM.add(d);
				                  }
				          }

				          for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Mantenimiento de CPD")) {
				              		LISTA_PARAM.add(d);
				                  }
				          }

				           for(DataTaskField d : getIncidentParams()) {
				                  if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
                                 LISTA_PARAM.add(d);
                                  }
                          }

                          for(DataTaskField d : getIncidentParams()) {
                              if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
                                 LISTA_PARAM.add(d);
                              }
                      }

		           for(DataTaskField d : getIncidentParams()) {
		                  if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
		                  	LISTA_PARAM.add(d);
		                  }
		           }

		           for(DataTaskField d : getIncidentParams()) {
		              if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
		              LISTA_PARAM.add(d);
		              }
		           }

              for(DataTaskField d : getIncidentParams()) {
            	  if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
             	    LISTA_PARAM.add(d);
         	   }
              }

             // During registration the component code, Encomienda and category fields are locked,
             // while the request fields above stay editable.
             for(DataTaskField d : getIncidentParams()) {
                   if(d.getName().equals("Código Interno Componente de Servicio")) {
                      d.setDisabled(true);
                         LISTA_PARAM.add(d);
                      }
               }

                 for(DataTaskField d : getIncidentParams()) {
                      if(d.getName().equals("Encomienda")) {
                         d.setDisabled(true);
                         LISTA_PARAM.add(d);
                      }
               }

              for(DataTaskField d : getIncidentParams()) {
					 if(d.getName().equals("Categoría de Petición")) {
						         d.setDisabled(true);
						  LISTA_PARAM.add(d);
					 }
		     }

		             for(DataTaskField d : getIncidentParams()) {
                         if(d.getName().equals("Severidad")) {
                            d.setMandatory(true);
                            LISTA_PARAM.add(d);
                             }
                 }

                    for(DataTaskField d : getIncidentParams()) {
                         if(d.getName().equals("Criticidad")) {
                            d.setDisabled(true);
                            LISTA_PARAM.add(d);
                          }
                  }

                    for(DataTaskField d : getIncidentParams()) {
                         if(d.getName().equals("Prioridad")) {
                            d.setDisabled(true);
                            LISTA_PARAM.add(d);
                          }
                  }

                            // Entorno is preset to "Producción" each time this form is built, but
                            // left editable. Any other choice is replaced whenever getParameters
                            // runs for this task.
                            for(DataTaskField d : getIncidentParams()) {
                            	      if(d.getName().equals("Entorno")) {
                            	       d.setValue("Producción");
                            	            LISTA_PARAM.add(d);
                            }
                         }

                            // The remaining fields, from Codigo GP through Motivo recategorizado,
                            // are only locked; their values are not changed.
                            for(DataTaskField d : getIncidentParams()) {
                        	      if(d.getName().equals("Codigo GP")) {
                        	    	  d.setDisabled(true);
                        	    	  LISTA_PARAM.add(d);
                              }
                         }

                            for(DataTaskField d : getIncidentParams()) {
                            	      if(d.getName().equals("Genera GP")) {
                            	    	  d.setDisabled(true);
                            	    	  LISTA_PARAM.add(d);
                              }
                            	      }

                            	      for(DataTaskField d : getIncidentParams()) {
                                    	      if(d.getName().equals("GP Solucionado")) {
                                    	    	  d.setDisabled(true);
                                    	    	  LISTA_PARAM.add(d);
                                      }
		     }

                                    	      for(DataTaskField d : getIncidentParams()) {
                                          	      if(d.getName().equals("Codigo RFC")) {
                                          	    	  d.setDisabled(true);
                                          	    	  LISTA_PARAM.add(d);
                                            }
			     }

                                          	      for(DataTaskField d : getIncidentParams()) {
                                                    	      if(d.getName().equals("Genera RFC")) {
                                                    	    	  d.setDisabled(true);
                                                    	    	  LISTA_PARAM.add(d);
                                                      }
                               }

                                                      for(DataTaskField d : getIncidentParams()) {
                                                  	      if(d.getName().equals("RFC Implementada")) {
                                                  	    	  d.setDisabled(true);
                                                  	    	  LISTA_PARAM.add(d);
                                                    }
                                 }

                                                  	      for(DataTaskField d : getIncidentParams()) {
                                                        	      if(d.getName().equals("Masiva")) {
                                                        	    	  d.setDisabled(true);
                                                        	    	  LISTA_PARAM.add(d);
                                                          }
                                   }

							       for(DataTaskField d : getIncidentParams()) {
						                	      if(d.getName().equals("Incidencia Reiterativa")) {
						                	    	  d.setDisabled(true);
						                	    	  LISTA_PARAM.add(d);
						                  }
						   }

							       for(DataTaskField d : getIncidentParams()) {
								   	      if(d.getName().equals("Afecta Seguridad")) {
								   	    	  d.setDisabled(true);
								   	    	  LISTA_PARAM.add(d);
			                  }
						      }

							       for(DataTaskField d : getIncidentParams()) {
								   	      if(d.getName().equals("Categorización Resolucion")) {
								   	    	  d.setDisabled(true);
								   	    	  LISTA_PARAM.add(d);
			                  }
							       }

							       for(DataTaskField d : getIncidentParams()) {
									   	      if(d.getName().equals("Entorno Tecnológico")) {
									   	    	  d.setDisabled(true);
									   	    	  LISTA_PARAM.add(d);
				                }
							       }

	                                                        	            for(DataTaskField d : getIncidentParams()) {
	                                                        	   	      if(d.getName().equals("Clasificación Proveedor")) {
	                                                        	   	    	  d.setDisabled(true);
	                                                        	   	    	  LISTA_PARAM.add(d);
	                                                  }
	                                                        	            }

                                                        	      for(DataTaskField d : getIncidentParams()) {
                                                      	   	      if(d.getName().equals("Fecha Resolución Proveedor")) {
                                                      	   	    	  d.setDisabled(true);
                                                      	   	    	  LISTA_PARAM.add(d);
                                                }
                                   }

                                                        	      for(DataTaskField d : getIncidentParams()) {
                                                        	   	      if(d.getName().equals("Recategorizado")) {
                                                        	   	    	  d.setDisabled(true);
                                                        	   	    	  LISTA_PARAM.add(d);
                                                  }
		                                                          }

                                                        	      for(DataTaskField d : getIncidentParams()) {
                                                        	   	      if(d.getName().equals("Motivo recategorizado")) {
                                                        	   	    	  d.setDisabled(true);
                                                        	   	    	  LISTA_PARAM.add(d);
                                                  }
		                                         }
		       }

        // The returned list may hold the same DataTaskField more than once, in the order the
        // branches added it.
        return LISTA_PARAM; 
    }        


    /**
     * Runs after transition transicion. It returns no result, so unlike preTransaction it cannot
     * veto the transition. Transitions starting with one of four IN_BPI_AB_ prefixes may send an
     * escalation SMS. Six other prefixes send a pending-information email to the creator and the
     * contact. Any other transition only logs.
     */
    public void postTransaction(String transicion)
    {
       log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");

     log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);

       String TIPO = "";

		       String SERVICIO ="";
		       String SEVERIDAD="";

		       String CRITICIDAD="";

		       // Uses startsWith, so any suffix after these prefixes matches.
		       if ( (transicion.startsWith("IN_BPI_AB_PC")) || (transicion.startsWith("IN_BPI_AB_SS")) || (transicion.startsWith("IN_BPI_AB_DP")) || (transicion.startsWith("IN_BPI_AB_EC")) )
		       {

		    	   log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");

		    	   Boolean ENVIAR = false;

		    	   String VALOR = "";

		    	   // SMS Enviado is read as a String. A null value becomes "NULO" and skips the
		    	   // SMS entirely; a value that is not a String throws ClassCastException.
		    	   for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("SMS Enviado")) {
		               if(d.getValue() == null) {
		    			  VALOR = "NULO";
		    		  }else {
		    			  VALOR = (String) d.getValue();
		    		 }
		            }
		          }

		    	   if (VALOR.equalsIgnoreCase("NULO")==false)
		           {
		    		   // The value is split on '-', and the first four tokens fill SMS, CRI, PRI
		    		   // and NUM in order. For example, "NO-Alta-Alta-2" gives SMS NO, CRI Alta
		    		   // and PRI Alta. StringTokenizer skips empty tokens, so "-Alta-Alta" gives
		    		   // SMS "Alta", CRI "Alta" and PRI "".
		    		   StringTokenizer st = new StringTokenizer(VALOR,"-");

		    		   int numero=1;

		    		   String SMS="";
		    		   String CRI="";
		    		   String PRI="";
		    		   String NUM="";

		    		   while (st.hasMoreTokens())
		    		     {
		    			   if (numero==1) {
		    		            SMS=st.nextToken();
		    		            log.info(">>>>>>>>"+SMS);
		    			   }
		    			   else if (numero==2) {
		    				   CRI=st.nextToken();
		    				   log.info(">>>>>>>>"+CRI);
		    			   }
		    			   else if (numero==3) {
		    				   PRI=st.nextToken();
		    				   log.info(">>>>>>>>"+PRI);
		    			   } else if (numero==4) {
		    				   NUM=st.nextToken();
		    				   log.info(">>>>>>>>"+NUM);
		    			   }

		    		        numero=numero+1;
		    		     }

		    		   // Sending needs the first token to differ from "SI" (any case) and the
		    		   // second and third tokens to be "Alta". "NO-Alta-Alta" sets ENVIAR, while
		    		   // "SI-Alta-Alta" and "-Alta-Alta" do not. NUM is only logged.
		    		   if ( (SMS.equalsIgnoreCase("SI")==false) && (CRI.equalsIgnoreCase("Alta")) && (PRI.equalsIgnoreCase("Alta")) ) {
			    		   ENVIAR = true;
			    	   }
		           }

		    	   if (ENVIAR) {

		    	    SERVICIO ="";
				    SEVERIDAD="";
				    TIPO = "";

					  	    // Unlike the other methods, null values are not mapped to "NULO" here.
					  	    // SERVICIO or SEVERIDAD stay null if their field holds null, and "" if
					  	    // the field is absent. TIPO is reassigned on every iteration to the
					  	    // same value.
					  	    for(DataTaskField d : getIncidentParams()) {

					  		   if(d.getName().equals("Componentes del Servicio")) {
					  		    SERVICIO = (String) d.getValue();
					  		   }

					  		   TIPO = "Petición";

					  		   if(d.getName().equals("Severidad")) {
					  			  SEVERIDAD = (String) d.getValue();
					  		   }
					  	 }

				                    log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

				                    	CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
							            CRITICIDAD = calculop.obtieneCriticidad();

					                    log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Criticidad="+CRITICIDAD+"");

					                        log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: "+CRITICIDAD+" ; Severidad: "+SEVERIDAD+" ; Tipo: "+TIPO);

					                        // CalculaEnvioSMSTicket makes the final decision from
					                        // criticality, severity and type. The token check
					                        // above only decides whether to ask it.
					                        if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD,TIPO)==true){
					                            log.info("NAOSLOG : Enviar SMS");

					                            Properties smsProp = new Properties();
					                            try 
					                            {
					                                // If the properties file cannot be read, the error
					                                // is logged and smsProp stays empty. Both
					                                // getProperty calls then return null, the send is
					                                // still attempted, and string concatenation appends
					                                // the text "null" to the message.
					                                UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					                            }
					                            catch (IOException e) {
					                                log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					                            }
					                            // The text includes the incident id and the service.
					                            // The type and priority wording are fixed strings,
					                            // not read from the fields.
					                            String texto = "Escalado Informativo, Tipo: Incidencia, Tique: "+getIncidentId()+", Prioridad: Alta, Servicio: "+SERVICIO+". ";
					                            PasarelaSms.enviaNotificacionesSms(texto + smsProp.getProperty("TIPPEINV0A.texto.sms"), smsProp.getProperty("TIPPEINV0A.numeros.moviles"));
					                        } else {
					                            log.info("NAOSLOG : NO Enviar SMS");
					                        }
		    	               }
		       }
		       else if ( (transicion.startsWith("IN_BPI_ABI_5_")) || (transicion.startsWith("IN_BPI_PV_PI")) || (transicion.startsWith("IN_BPI_SS_PI")) || (transicion.startsWith("IN_BPI_DP_PI")) || (transicion.startsWith("IN_BPI_R1_PI")) || (transicion.startsWith("IN_BPI_R2_PI")) )
		       {
		    	   // Email branch. A fixed subject and a body naming the incident id go to two
		    	   // recipients: the mail of the user who created the ticket and the ticket's
		    	   // contact email.
		    	   log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");

		    	   String tituloCorreo = "Pendiente Informacion";

		    	   List<String> listaDistribucion = new ArrayList<String>();
		    	   listaDistribucion.add(getCreatedUser().getMail());
		    	   listaDistribucion.add(getContactEmail());

		    	   // A plain-text body with newline separators. The incident id is its only
		    	   // variable content.
		    	   String contenidoCorreo = "Tiene pendiente el tique NAOS : "+getIncidentId()
		    			   +"\n\n\nPongase en contacto con el servicio de CAU a través del mailto:cau@soporte.example\n\nO a través del teléfono: 100200";

		    	   log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");

		    	   // Sent through the service returned by getINotificationExternalService. Nothing
		    	   // here checks a result, and the method ends with the same log line either way.
		    	   getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);

		    	   log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		       }

       log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
    }


    /**
     * Validates before transition transicion. Returning false vetoes it, and the message set
     * through setOutputText explains why. Several independent checks run in turn, selected by the
     * transition name. The final service and severity check runs only when all earlier ones
     * passed.
     */
    public boolean preTransaction(String transicion)
    {
    	  log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");

    	  log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);

    	// Each check can only turn RESULTADO false, never back to true, so when two checks fail
    	// the later one's message is set after the earlier one's.
    	Boolean RESULTADO=true;

    	String TIPO="";

			// These four prefixes differ from postTransaction's list: IN_BPI_AB_CA appears here
			// and IN_BPI_AB_EC there. The request count from comprobar applies only to these.
			if (transicion.startsWith("IN_BPI_AB_PC") || transicion.startsWith("IN_BPI_AB_SS") || transicion.startsWith("IN_BPI_AB_CA") || transicion.startsWith("IN_BPI_AB_DP")) {
				RESULTADO = comprobar();
			}

		// Transition names RESOLUCION or TRAMITAR (any case) require Motivo recategorizado to be
		// non-null.
		if(transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")) {

	    	  Boolean CIERRE = false;

	    	  for(DataTaskField d : getIncidentParams()) {
				  if(d.getName().equals("Motivo recategorizado")) {
					  if (d.getValue()==null) {
						  CIERRE = true;
					  }
				  }
			  }

	          if(CIERRE) {
				   setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
					RESULTADO = false;
	          }
		}

	       /*Clasificación Proveedor*/

	      if (transicion.contains("FFFH") || transicion.contains("FFFI")) {

	    	  // Uses contains, so FFFH or FFFI anywhere in the name triggers this check.
	    	  // Clasificación Proveedor must be non-null; an empty string passes, since only null
	    	  // is tested.
	    	  Boolean CIERRE = false;

	    	  for(DataTaskField d : getIncidentParams()) {
				  if(d.getName().equals("Clasificación Proveedor")) {
					  if (d.getValue()==null) {
						  CIERRE = true;
					  }
				  }
	      }

          if(CIERRE) {
		   setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
			RESULTADO = false;
	   	}
		} 

		// As in the test above, FFFH and FFFI may appear anywhere in the name.
		if (transicion.contains("FFFI") || transicion.contains("FFFH")) {

			   TIPO = "Petición";

				if (TIPO.equalsIgnoreCase("Reclamación") || TIPO.equalsIgnoreCase("Documentación")  )
				{
					//Do nothing.
				} else {

					/* Fecha Resolución Proveedor */

			    	  Boolean CIERRE = false;

			    	  // Fecha Resolución Proveedor must be non-null. Of getParameters' branches,
			    	  // only the request branch fills it, from the resolution-time date.
			    	  for(DataTaskField d : getIncidentParams()) {
						  if(d.getName().equals("Fecha Resolución Proveedor")) {
							  if (d.getValue()==null) {
								  CIERRE = true;
							  }
						  }
			      }

		          if(CIERRE) {
			   		setOutputText("El campo 'Fecha Resolución Proveedor' no est\u00c3\u00a1 informado");
						RESULTADO = false;
			   	}
				}
		} 

		// Resolution transitions, matched as one exact name plus five prefixes.
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.startsWith("IN_BPI_PV_R2_") || transicion.startsWith("IN_BPI_R1_R2_")
		|| transicion.startsWith("IN_BPI_SS_R4_") || transicion.startsWith("IN_BPI_R3_R4_") || transicion.startsWith("IN_BPI_DP_R4_")) {

	    	  Boolean CIERRE = false;
	    	  String FINALIZADO = "";

	    	  // Categorización Resolucion must be non-null for these transitions.
	    	  for(DataTaskField d : getIncidentParams()) {
				  if(d.getName().equals("Categorización Resolucion")) {
					  if (d.getValue()==null) {
						  CIERRE = true;
					  }
				  }
			  }

	    	   TIPO = "Petición";

				// Finalizado OK counts as missing when it is null or the empty string. That case
				// is recorded as "NULO" and makes CIERRE true only for the Trabajo Programado and
				// Documentación types.
				for(DataTaskField d : getIncidentParams()) {
					if(d.getName().equals("Finalizado OK")) {
						if(  (d.getValue()==null) || (d.getValue().equals("")) )  {
						FINALIZADO = "NULO";
	    			  }else {
	    				  FINALIZADO = (String) d.getValue();
	    				  }
			          }
	    	}

				if ( (TIPO.equalsIgnoreCase("Trabajo Programado")) || (TIPO.equalsIgnoreCase("Documentación")) )
				{
	    	  for(DataTaskField d : getIncidentParams()) {
				  if(d.getName().equals("Finalizado OK")) {
					  if (FINALIZADO.equals("NULO")) {
						  CIERRE = true;
					  }
				  }
		      }
				}

	          if(CIERRE) {
			   		setOutputText("Debe incluir un dato v\u00c3\u00a1lido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
						RESULTADO = false;
			   	}
		} 

	// The service and severity check runs only when every earlier check passed, so at most one of
	// its two messages is added.
	if (RESULTADO) {

		   // Uses contains, so any transition with "SD_" anywhere in its name qualifies, as does
		   // the resolution transition.
		   if (transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION")) {

		       String SERVICIO ="";
		       String SEVERIDAD="";
		       String PRIORIDADOLD="";
		       String CRITICIDADOLD="";
		       String FECHARES = "";

		       TIPO = "Petición";

			    // One pass reads five fields. Null becomes "NULO", and a missing field leaves "",
			    // which passes the tests below.
			    for(DataTaskField d : getIncidentParams()) {

			  		   if(d.getName().equals("Componentes del Servicio")) {
		  	    		  if(d.getValue() == null) {
		  	    			  SERVICIO = "NULO";
		  	    		  } else {
		  	    			  SERVICIO = (String) d.getValue();
		  	    		 }
			  		   }

			  		   if(d.getName().equals("Severidad")) {
				  		  if(d.getValue() == null) {
		  	    			  SEVERIDAD = "NULO";
		  	    		  } else {
		  	    			  SEVERIDAD = (String) d.getValue();
		  	    		 }
			  		   }

			  		 if(d.getName().equals("Prioridad")) {
				  		  if(d.getValue() == null) {
		  	    			  PRIORIDADOLD = "NULO";
		  	    		  } else {
		  	    			  PRIORIDADOLD = (String) d.getValue();
		  	    		 }
			  		   }

			  		if(d.getName().equals("Criticidad")) {
				  		  if(d.getValue() == null) {
		  	    			  CRITICIDADOLD = "NULO";
		  	    		  } else {
		  	    			  CRITICIDADOLD = (String) d.getValue();
		  	    		 }
			  		   }

			  		 if(d.getName().equals("Fecha Resolucion")) {
				  		  if(d.getValue() == null) {
		  	    			  FECHARES = "NULO";
		  	    		  } else {
		  	    			  // Fecha Resolucion is cast to String, which matches the
		  	    			  // Date.toString() text getParameters writes into it.
		  	    			  FECHARES = (String) d.getValue();
		  	    		 }
			  		   }
			  	}

		       if( (SERVICIO.equalsIgnoreCase("NULO")==false) && (SEVERIDAD.equalsIgnoreCase("NULO")==false) )
		       {
		    	   // When service and severity are present, Criticidad, Prioridad and Fecha
		    	   // Resolucion must all be non-null unless TIPO is Documentación. For example, a
		    	   // null Prioridad gives PRIORIDADOLD "NULO", this message and false.
		    	   if ( ( (CRITICIDADOLD.equalsIgnoreCase("NULO")==true) || (PRIORIDADOLD.equalsIgnoreCase("NULO")==true) || (FECHARES.equalsIgnoreCase("NULO")==true) ) && (TIPO.equalsIgnoreCase("Documentación")==false)  )
	    		   {
	                 	setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");

	                 	log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");

	                 	RESULTADO = false;
	    			    }
		       }
		       else
		        {
		    	   setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");

		    	   log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");

			    	RESULTADO = false;
		        }
		}
	}

	    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");

    	return RESULTADO;    
    }


    /**
     * Called when task tarea is saved; returning false refuses the save with the message from
     * setOutputText. For FFT1 tasks it validates, recomputes priority, criticality, category and
     * component code, and refuses the save if any of them differs from the stored value. For the
     * registration task it checks the component and the request count. For the BPI-EN1 to BPI-EN4
     * tasks it sends SMS texts and returns true.
     */
    public boolean saveTask(String tarea,List<DataTaskField> parametros) {

    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);
    	 Boolean RESULTADO = true;

    	 Boolean RESULTADO2 = true;

          if (tarea.contains("FFT1")) {

          // A request-count error returns at once, before any field is read.
          RESULTADO= comprobar();

           if (RESULTADO==false)
           {
               return RESULTADO;
           }

           String TIPO= "";
           String SERVICIO ="";
           String SEVERIDAD="";
           String CATEGORIA="";

           String CATEGORIANEW="";

           String PRIORIDADNEW = "";
           String PRIORIDADOLD="";

           String CRITICIDADNEW="NULO";
           String CRITICIDADOLD="";

           String PETICIONINTERNA = "";

           String CODIGOOLD = "";
           String CODIGONEW = "";

           // TIPO is set to Petición on every pass. The loop also records the internal-request
           // flag, service, category and severity, mapping null to "NULO".
           for(DataTaskField d : getIncidentParams()) {

			   TIPO = "Petición";

			   if(d.getName().equals("Petición Interna")) {
				   if(d.getValue() == null) {
		  	    			  PETICIONINTERNA = "NULO";
		  	    		  }else {
		  	    			  PETICIONINTERNA = (String) d.getValue();
		  	    		 }
			   }

			   if(d.getName().equals("Componentes del Servicio")) {
		    		  if(d.getValue() == null) {
		    			  SERVICIO = "NULO";
		    		  }else {
		    			  SERVICIO = (String) d.getValue();
		    		 }
			   }

			   if(d.getName().equals("Categoría de Petición")) {
		    		  if(d.getValue() == null) {
		    			  CATEGORIA = "NULO";
		    		  }else {
		    			  CATEGORIA = (String) d.getValue();
		    		 }
			   }

			   if(d.getName().equals("Severidad")) {
		  			   if(d.getValue() == null) {
		  	    			  SEVERIDAD = "NULO";
		  	    		  }else {
		  	    			  SEVERIDAD = (String) d.getValue();
		  	    		 }
               }
	   	 }

           // Stored values to compare against later: criticality, priority and component code.
           // Null is recorded as "NULO" and an absent field as "".
           for(DataTaskField d : getIncidentParams()) {

				   if(d.getName().equals("Criticidad")) {
			    		  if(d.getValue() == null) {
			    			  CRITICIDADOLD = "NULO";
			    		  }else {
			    			  CRITICIDADOLD = (String) d.getValue();
			    		 }
				   }

				   if(d.getName().equals("Prioridad")) {
			    		  if(d.getValue() == null) {
			    			  PRIORIDADOLD = "NULO";
			    		  }else {
			    			  PRIORIDADOLD = (String) d.getValue();
			    		 }
				   }

				   if(d.getName().equals("Código Interno Componente de Servicio")) {
		    		  if(d.getValue() == null) {
		    			  CODIGOOLD = "NULO";
		    		  }else {
		    			  CODIGOOLD = (String) d.getValue();
		    		 }
			   }
           }

           // Scheduled work must also pass its start-time check. A failure returns false at once,
           // with that check's message.
           if (TIPO.equalsIgnoreCase("Trabajo Programado"))
           {
        	   RESULTADO2 = comprobarCamposTrabajoProgramado();
           }

           if (RESULTADO2==false)
           {
        	   return RESULTADO2;
           }

         // For every type other than Petición, the internal-request flag is forced to "No" in the
         // field before the comparison.
         if (TIPO.equalsIgnoreCase("Petición") == false ) {
        	for(DataTaskField d : getIncidentParams()) {
	                if(d.getName().equals("Petición Interna")) {
	                   d.setValue("No");
	                   }
	            }
           }

         log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);

        // Service and severity are read a second time with the same null-to-"NULO" rule. These are
        // the values the test below uses.
        for(DataTaskField d : getIncidentParams()) {

   		   if(d.getName().equals("Componentes del Servicio")) {
    		  if(d.getValue() == null) {
    			  SERVICIO = "NULO";
    		  }else {
    			  SERVICIO = (String) d.getValue();
    		 }
   		   }

   		   if(d.getName().equals("Severidad")) {
	   			   if(d.getValue() == null) {
	   	    			  SEVERIDAD = "NULO";
	   	    		  }else {
	   	    			  SEVERIDAD = (String) d.getValue();
	   	    		 }
		 }
   	}

        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);

        if (SERVICIO.equalsIgnoreCase("NULO")==false && SEVERIDAD.equalsIgnoreCase("NULO")==false) 
        {
            // For incidents, both category locals are set to "NULO" so the categories compare
            // equal. Priority and criticality come from CalculaPrioridadTicket.
            if (TIPO.equalsIgnoreCase("Incidencia")){

                log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

                CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
                PRIORIDADNEW = calculop.obtienePrioridad();
                CRITICIDADNEW = calculop.obtieneCriticidad();

                log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW);

                CATEGORIANEW = "NULO";
                CATEGORIA = "NULO";
            }
            else if (!TIPO.equalsIgnoreCase("Petición") && !TIPO.equalsIgnoreCase("Petición Interna")) {

            	// The fixed priorities match what getParameters writes: Alta for Trabajo
            	// Programado, Baja for Consulta and Documentación. In each case both category
            	// locals become "NULO", so the category cannot differ.
            	if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
            		PRIORIDADNEW = "Alta";
            		log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
            		CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
            		CRITICIDADNEW = calculop.obtieneCriticidad();
            		CATEGORIANEW = "NULO";
            		CATEGORIA = "NULO";
            	}

            	if (TIPO.equalsIgnoreCase("Consulta") || TIPO.equalsIgnoreCase("Documentación")) {
            		PRIORIDADNEW = "Baja";
            		log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
            		CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
            		CRITICIDADNEW = calculop.obtieneCriticidad();
            		CATEGORIANEW = "NULO";
            		CATEGORIA = "NULO";
            	}

            	if (TIPO.equalsIgnoreCase("Reclamación")) {
            		// For complaints, both the new and stored priorities become "NULO", so they
            		// always compare equal. This matches the empty priority getParameters writes
            		// for this type.
            		PRIORIDADNEW = "NULO";
            		log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
            		CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO,"TIPPEINV0A",SEVERIDAD);
            		CRITICIDADNEW = calculop.obtieneCriticidad();
            		CATEGORIANEW = "NULO";
            		PRIORIDADOLD = "NULO";
            		CATEGORIA = "NULO";
            	}
            }
            else {

            	String PETICION="";
            	String PROYECTOSTI = "";
            	String PLANIFICACION = "";
            	String MANTENIMIENTO = "";
            	String GESTIONCOM = "";
            	String GESTIONSIST = "";
            	String GESTIONBBDD = "";
            	String GESTIONAPL = "";
            	String GESTIONSERV = "";

            	// PETICION is chosen by the same last-filled-field rule as in getParameters.
            	for(DataTaskField d : getIncidentParams()) {

            		if(d.getName().equals("Pet. Proyectos TI")) {
            			if(d.getValue() == null) {
            				PROYECTOSTI = "NULO";
            			}
            			else {
            				PROYECTOSTI = (String) d.getValue();
            				PETICION = PROYECTOSTI;
            			}
            		}

            		if(d.getName().equals("Pet. Planificación Tecnológica")) {
            			if(d.getValue() == null) {
            				PLANIFICACION = "NULO";
            			}
            			else {
            				PLANIFICACION = (String) d.getValue();
            				PETICION = PLANIFICACION;
            			}
            		}

            		if(d.getName().equals("Pet. Mantenimiento de CPD")) {
            			if(d.getValue() == null) {
            				MANTENIMIENTO = "NULO";
            			}
            			else {
            				MANTENIMIENTO = (String) d.getValue();
            				PETICION = MANTENIMIENTO;
            			}
            		}

            		if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
            			if(d.getValue() == null) {
            				GESTIONCOM = "NULO";
            			}
            			else {
            				GESTIONCOM = (String) d.getValue();
            				PETICION = GESTIONCOM;
            			}
            		}

            		if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
            			if(d.getValue() == null) {
            				GESTIONSIST = "NULO";
            			}
            			else {
            				GESTIONSIST = (String) d.getValue();
            				PETICION = GESTIONSIST;
            			}
            		}

            		if(d.getName().equals("Pet. Gestión de las Bases de Datos")) {
            			if(d.getValue() == null) {
            				GESTIONBBDD = "NULO";
            			}
            			else {
            				GESTIONBBDD = (String) d.getValue();
            				PETICION = GESTIONBBDD;
            			}
            		}

            		if(d.getName().equals("Pet. Gestión de las Aplicaciones")) {
            			if(d.getValue() == null) {
            				GESTIONAPL = "NULO";
            			}
            			else {
            				GESTIONAPL = (String) d.getValue();
            				PETICION = GESTIONAPL;
            			}
            		}

            		if(d.getName()
            				.equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
            			if(d.getValue() == null) {
            				GESTIONSERV = "NULO";
            			}
            			else {
            				GESTIONSERV = (String) d.getValue();
            				PETICION = GESTIONSERV;
            			}
            		}
            	}

            	log.info("NAOSLOG : PETICION: "+PETICION);

            	// If the catalogue file is missing, the list stays empty and PRIORIDADNEW and
            	// CATEGORIANEW stay "". They then differ from any stored non-empty priority or
            	// category.
            	ArrayList<Peticion> peticiones = new ArrayList<Peticion>();

            	LeerFichero lee = new LeerFichero();

            	try {
            		peticiones = lee.devolverTodasPeticiones();
            	} catch (FileNotFoundException e) {
            		log.error("Error: "+e.toString());
            		e.printStackTrace();
            	}

            	// As in getParameters, the name is matched ignoring case.
            	for (Peticion peticion : peticiones) {
            		if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
            			// Internal requests use the internal priority and the category "Petición
            			// Interna"; others take the catalogue priority and type. These are the
            			// values getParameters writes to Prioridad and Categoría de Petición, so
            			// an unchanged ticket compares equal.
            			if (!PETICIONINTERNA.equalsIgnoreCase("Sí")) {
            				PRIORIDADNEW = peticion.getPrioridad();
            				CATEGORIANEW = peticion.getTipoPeticion();
            			} else {
            				PRIORIDADNEW = peticion.getPrioridadInterna();
            				CATEGORIANEW = "Petición Interna";
            			}
            		}
            	}

            	String criticidad="";
            	String codigoComponente="";

            	DB db = null;
            	Connection conexion = null;
            	db=new DB();

            	// The component code is read first, then the criticality. Encomienda is not
            	// queried or compared on save.
            	try {
            		conexion = db.getConnection();

            		ConsultasNAOS consultaNAOS = new ConsultasNAOS();

            		codigoComponente=consultaNAOS.componentesServicio(getIncidentId(),conexion);

            		conexion = db.getConnection();

            		criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

            	} catch (Exception e) {
            		log.error("Error en getParameters", e);
            	} finally {
            		db.freeConnection(conexion);
            	}

            	// If a query throws, these values stay "". They then differ from any stored
            	// non-empty value, so the save is refused with the change message.
            	CODIGONEW = codigoComponente;
            	CRITICIDADNEW = criticidad;

            	log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW+"Categoría Nueva: "+CATEGORIANEW);
            }

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);

                   // Compares four pairs ignoring case, and any difference refuses the save. For
                   // example, a stored Prioridad of "Baja" with a recomputed "Alta" after the user
                   // picked another request gives false and the change message.
                   if ((PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)==false) || (CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)==false) || (CATEGORIANEW.equalsIgnoreCase(CATEGORIA)==false) || (CODIGONEW.equalsIgnoreCase(CODIGOOLD)==false) ) {

                              RESULTADO = false;

                              setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
                       }
        }
        else
        {
        	// A null service or severity refuses the save. An absent field leaves "" and does not
        	// reach this branch.
        	setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");

        	RESULTADO = false;
        }
          }

          String COMPONENTE = "";

          // For registration, the placeholder component value "Sin Componentes" refuses the save;
          // otherwise comprobar still requires a single request type.
          if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS") ) {

          for(DataTaskField d : getIncidentParams()) {
	           if(d.getName().equals("Componentes del Servicio")) {
	          	if(d.getValue() == null) {
		    		  COMPONENTE = "NULO";
		    	}else {
		    		COMPONENTE = (String) d.getValue();
		    	}
	          }
	       }

          // Uses equalsIgnoreCase, so any case of the placeholder matches. A null field, recorded
          // as "NULO", passes this test.
          if (COMPONENTE.equalsIgnoreCase("Sin Componentes")) {

        	  RESULTADO = false;

        	  setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
          }

         if (RESULTADO) {
          RESULTADO = comprobar();
         }

         log.info("NAOSLOG : RESULTADO: "+RESULTADO);
          }

        String TEXTOSMS = "";

		String MOVILES = "";

        // BPI-EN1: the text from "Texto Enviar SMS 1 Inicio", or a fixed notice if it is null,
        // goes to the numbers in the properties file loaded below. It then goes to the numbers
        // typed into the extra-mobiles field, exactly as typed. RESULTADO is then set to true,
        // whatever an earlier check in this call returned.
        if (tarea.startsWith("BPI-EN1") )
        {
        	log.info("NAOSLOG : Enviar SMS");

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Texto Enviar SMS 1 Inicio")) {
		                if(d.getValue() == null) {
		    			  TEXTOSMS = "No hay texto a enviar";
		    		  }else {
		    			  TEXTOSMS = (String) d.getValue();
		    		 }
		            }
	         }

	            log.info("NAOSLOG : TEXTO SMS");

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
		                if(d.getValue() == null) {
		    			  MOVILES = "NULO";
		    		  }else {
		    			  MOVILES = (String) d.getValue();
		    		 }
		            }
	         }

    	    log.info("NAOSLOG : TEXTO SMS");

	    	   /*   Obtencion del texto de Sms. */
	    	Properties smsProp = new Properties();
	        try 
	        {
	   		  // A read failure is only logged. smsProp then stays empty and getProperty returns
	   		  // null for the number list.
	   		  UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }
	        catch (IOException e) {
	   		log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }

	           // The configured list is sent first. The manual numbers follow in a second call,
	           // only if that field was not null.
	           PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));

	        	if ( (MOVILES.equals("NULO"))==false )
	        	{
	        		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");

	        		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
	        	}

	           RESULTADO = true;
        }

        // BPI-EN2 repeats the same steps with the "Texto Enviar SMS 2 Final" field.
        if (tarea.startsWith("BPI-EN2") )
        {
        	log.info("NAOSLOG : Enviar SMS");

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Texto Enviar SMS 2 Final")) {
		                if(d.getValue() == null) {
		    			  TEXTOSMS = "No hay texto a enviar";
		    		  }else {
		    			  TEXTOSMS = (String) d.getValue();
		    		 }
		            }
	         }

	            log.info("NAOSLOG : TEXTO SMS");

	            for(DataTaskField d : getIncidentParams()) {
			            if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
			                if(d.getValue() == null) {
			    			  MOVILES = "NULO";
			    		  }else {
			    			  MOVILES = (String) d.getValue();
			    		 }
			            }
		         }

    	    log.info("NAOSLOG : TEXTO SMS");

	    	   /*   Obtencion del texto de Sms. */
	    	Properties smsProp = new Properties();
	        try 
	        {
	   		  UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }
	        catch (IOException e) {
	   		log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }

	           PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));

	        	if ( (MOVILES.equals("NULO"))==false )
	        	{
	        		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");

	        		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
	        	}

	           RESULTADO = true;
        }

        // BPI-EN3 repeats the same steps with the "Texto Enviar SMS 3 Otros" field.
        if (tarea.startsWith("BPI-EN3") )
        {
        	log.info("NAOSLOG : Enviar SMS");

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Texto Enviar SMS 3 Otros")) {
		                if(d.getValue() == null) {
		    			  TEXTOSMS = "No hay texto a enviar";
		    		  }else {
		    			  TEXTOSMS = (String) d.getValue();
		    		 }
		            }
	         }

	            log.info("NAOSLOG : TEXTO SMS");

	            for(DataTaskField d : getIncidentParams()) {
			            if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
			                if(d.getValue() == null) {
			    			  MOVILES = "NULO";
			    		  }else {
			    			  MOVILES = (String) d.getValue();
			    		 }
			            }
		         }

    	    log.info("NAOSLOG : TEXTO SMS");

	    	   /*   Obtencion del texto de Sms. */
	    	Properties smsProp = new Properties();
	        try 
	        {
	   		  UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }
	        catch (IOException e) {
	   		log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }

	           PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));

	        	if ( (MOVILES.equals("NULO"))==false )
	        	{
	        		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");

	        		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
	        	}

	           RESULTADO = true;
        }

        // BPI-EN4 repeats the same steps with the "Texto Enviar SMS 4 Otros" field.
        if (tarea.startsWith("BPI-EN4") )
        {
        	log.info("NAOSLOG : Enviar SMS");

	            for(DataTaskField d : getIncidentParams()) {
		            if(d.getName().equals("Texto Enviar SMS 4 Otros")) {
		                if(d.getValue() == null) {
		    			  TEXTOSMS = "No hay texto a enviar";
		    		  }else {
		    			  TEXTOSMS = (String) d.getValue();
		    		 }
		            }
	         }

	            log.info("NAOSLOG : TEXTO SMS");

	            for(DataTaskField d : getIncidentParams()) {
			            if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
			                if(d.getValue() == null) {
			    			  MOVILES = "NULO";
			    		  }else {
			    			  MOVILES = (String) d.getValue();
			    		 }
			            }
		         }

    	    log.info("NAOSLOG : TEXTO SMS");

	    	   /*   Obtencion del texto de Sms. */
	    	Properties smsProp = new Properties();
	        try 
	        {
	   		  UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }
	        catch (IOException e) {
	   		log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	        }

	           PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));

	        	if ( (MOVILES.equals("NULO"))==false )
	        	{
	        		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");

	        		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
	        	}

	           RESULTADO = true;
        }

        // Returns the last value set: true after any BPI-EN task; otherwise the result of the FFT1
        // or registration checks; and true for any other task.
        return RESULTADO;
    }
}
