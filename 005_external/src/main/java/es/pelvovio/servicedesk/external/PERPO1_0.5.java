package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

 /**
  * A workflow hook: saveTask validates fields or sends SMS, depending on the task name it
  * receives.
  */
 public class PERPO1_0 extends DataTaskExternalPlus{

    private static Log log = LogFactory.getLog(PERPO1_0.class);

    /**
     * Returns true to let the task go on and false to stop it, with the reason put in the output
     * text. Each task-name test below is its own if, so a name that matches several tests runs
     * each block in turn. RESULTADO starts true, and the SMS blocks set it back to true.
     */
    public boolean saveTask(String tarea, List<DataTaskField> arg1) {
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);
        Boolean RESULTADO=true;

        //COMPROBACIÓN EN LA PRIMERA TAREA
        Boolean RESULTADO2=true;

        if (tarea.contains("F1T1")){ //PERTENECE A LA TAREA F1.T1.Creacion
            // comprobar() runs before any field is read. When it fails, its result is returned at
            // once and nothing else in F1T1 runs.
            RESULTADO=comprobar();
            if (RESULTADO==false)
                return RESULTADO;
            String TIPO="";
            String SERVICIO="";
            String SEVERIDAD="";
            String CATEGORIA="";
            String CATEGORIANEW="";
            String PRIORIDADNEW="";
            String PRIORIDADOLD="";
            // CRITICIDADNEW starts as "NULO". If no type branch runs, that is the value compared
            // with CRITICIDADOLD.
            String CRITICIDADNEW="NULO";
            String CRITICIDADOLD="";
            String CODIGOOLD="";
            String CODIGONEW="";
             // TIPO is set inside the loop, so it becomes "Petición" only when there is at least
             // one parameter. With no parameters it stays "" and none of the type branches below
             // match. For every field in these loops, a repeated name means the last occurrence
             // wins.
             for (DataTaskField d : this.getIncidentParams()) {
                   //TIPO
                   TIPO="Petición";
                   if (d.getName().equals("Componentes del Servicio")){
                     if(d.getValue()==null){
                         SERVICIO="NULO";
                     }else{
                       SERVICIO=(String)d.getValue();
                     }
                   }
                   if (d.getName().equals("Categoría de petición")){
                     if(d.getValue()==null){
                         CATEGORIA="NULO";
                     }else{
                       CATEGORIA=(String)d.getValue();
                     }
                   }
                  if(d.getName().equals("Severidad")){
                    if(d.getValue()==null){
                        SEVERIDAD="NULO";
                    }
                    else{
                      SEVERIDAD=(String)d.getValue();
                    }
                  }

             }
             for (DataTaskField d : this.getIncidentParams()) {
               if (d.getName().equals("Criticidad")){
                 if(d.getValue()==null){
                     CRITICIDADOLD="NULO";
                 }else{
                   CRITICIDADOLD=(String)d.getValue();
                 }
               }
               if (d.getName().equals("Prioridad")){
                 if(d.getValue()==null){
                     PRIORIDADOLD="NULO";
                 }else{
                   PRIORIDADOLD=(String)d.getValue();
                 }
               }
               if(d.getName().equals("Código Interno Componente de Servicio")){
                 if(d.getValue()==null){
                     CODIGOOLD="NULO";
                 }
                 else{
                   CODIGOOLD=(String)d.getValue();
                 }
               }
            }
        if (TIPO.equalsIgnoreCase("Trabajo Programado")){
            RESULTADO2=comprobarCamposTrabajoProgramado();
        }
        // Returns with no output text set here; any message comes from
        // comprobarCamposTrabajoProgramado().
        if (RESULTADO2==false){
           return RESULTADO2;
        }
       log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +SERVICIO+"   "+SEVERIDAD);
       for (DataTaskField d : this.getIncidentParams()) {
         if (d.getName().equals("Componentes del Servicio")){
           if(d.getValue()==null){
               SERVICIO="NULO";
           }else{
             SERVICIO=(String)d.getValue();
           }
         }
         if(d.getName().equals("Severidad")){
           if(d.getValue()==null){
               SEVERIDAD="NULO";
           }
           else{
             SEVERIDAD=(String)d.getValue();
           }
         }
      }
      log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +SERVICIO+"   "+SEVERIDAD);
        // A field that holds null becomes "NULO" and fails this check. A field that is absent
        // keeps "" and passes, because only the sentinel is tested. For example, with no Severidad
        // parameter, SEVERIDAD is "" and the request goes on.
        if(SERVICIO.equalsIgnoreCase("NULO")||SEVERIDAD.equalsIgnoreCase("NULO")){
            this.setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
	         RESULTADO=false;
        }
        else{
          if (TIPO.equalsIgnoreCase("Incidencia")){
            String criticidad="";
            DB db = null;
	          Connection conexion = null;
            db = new DB();
            // A failed query is only logged, so criticidad stays "" and is still used for the
            // priority and the comparison. The connection is released in finally on both paths.
            try {
                conexion = db.getConnection();
        				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
        	      //criticidad de la categoria
                criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
            }catch (Exception e) {
        			log.error("Error en getParameters", e);
          	} finally {
            	db.freeConnection(conexion);
        	  }
            //prioridad de la severidad
            PRIORIDADNEW=this.calculaPrioridad(criticidad, SEVERIDAD);
            log.info("NAOSLOG : Prioridad del servicio: "+PRIORIDADNEW);
            //CRITICIDAD DE LA CATEGORIA
            CRITICIDADNEW=criticidad;
        		log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDADNEW);
            log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version="+"INSTI00"+" ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW);
            // Both category values are set to "NULO", so category never counts as a change for
            // this type.
            CATEGORIANEW="NULO";

            CATEGORIA="NULO";

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA);
            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW);

          }//TERMINA INCIDENTE
          else if (TIPO.equalsIgnoreCase("Petición")){
            String PETICION="";
            String PROYECTOSTI="";
            String PLANIFICACION="";
            String MANTENIMIENTO="";
            String GESTIONCOM="";
            String GESTIONSIST="";
            String GESTIONBBDD="";
            String GESTIONAPL="";
            String GESTIONSERV="";

             // PETICION takes the value of the last non-null "Pet." field in parameter order. A
             // null field sets only its own variable to "NULO" and leaves PETICION unchanged.
             for (DataTaskField d : this.getIncidentParams()) {
               if (d.getName().equals("Pet. Proyectos TI")){
                 if(d.getValue()==null){
                     PROYECTOSTI="NULO";
                 }else{
                   PROYECTOSTI=(String)d.getValue();
                   PETICION=PROYECTOSTI;
                 }
               }
               if (d.getName().equals("Pet. Planificación Tecnológica")){
                 if(d.getValue()==null){
                     PLANIFICACION="NULO";
                 }else{
                   PLANIFICACION=(String)d.getValue();
                   PETICION=PLANIFICACION;
                 }
               }
               if (d.getName().equals("Pet. Mantenimiento de CPD")){
                 if(d.getValue()==null){
                     MANTENIMIENTO="NULO";
                 }else{
                   MANTENIMIENTO=(String)d.getValue();
                   PETICION=MANTENIMIENTO;
                 }
               }
               if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
                 if(d.getValue()==null){
                     GESTIONCOM="NULO";
                 }else{
                   GESTIONCOM=(String)d.getValue();
                   PETICION=GESTIONCOM;
                 }
               }
               if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
                 if(d.getValue()==null){
                     GESTIONSIST="NULO";
                 }else{
                   GESTIONSIST=(String)d.getValue();
                   PETICION=GESTIONSIST;
                 }
               }
               if (d.getName().equals("Pet. Gestión de las Bases de Datos")){
                 if(d.getValue()==null){
                     GESTIONBBDD="NULO";
                 }else{
                   GESTIONBBDD=(String)d.getValue();
                   PETICION=GESTIONBBDD;
                 }
               }
               if (d.getName().equals("Pet. Gestión de las Aplicaciones")){
                 if(d.getValue()==null){
                     GESTIONAPL="NULO";
                 }else{
                   GESTIONAPL=(String)d.getValue();
                   PETICION=GESTIONAPL;
                 }
               }
               if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
                 if(d.getValue()==null){
                     GESTIONSERV="NULO";
                 }else{
                   GESTIONSERV=(String)d.getValue();
                   PETICION=GESTIONSERV;
                 }
               }
            }
            log.info("NAOSLOG : PETICION: "+PETICION);

            // If the file is not found, the list stays empty. PRIORIDADNEW and CATEGORIANEW then
            // stay "", which makes the final comparison differ from any non-empty old value.
            ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
            LeerFichero lee = new LeerFichero();
            try {
                peticiones =lee.devolverTodasPeticiones();
            } catch (FileNotFoundException e) {
                log.error("Error: "+e.toString());
                e.printStackTrace();
            }
            // The match is exact and case-sensitive. If several entries share the name, the last
            // one wins.
            for (Peticion peticion : peticiones) {
                if(peticion.getNombre().equals(PETICION)){
                    PRIORIDADNEW=peticion.getPrioridad();
                    CATEGORIANEW=peticion.getTipoPeticion();
                }
            }
            String criticidad="";
            String codigoComponente="";
            DB db = null;
	          Connection conexion = null;
            db = new DB();
            try {
                conexion = db.getConnection();
        				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
                codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
                conexion = db.getConnection();
        	      //criticidad de la categoria
                criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
            }catch (Exception e) {
        			log.error("Error en getParameters", e);
          	} finally {
            	db.freeConnection(conexion);
        	  }
          // CODIGONEW is assigned only here. For the other types it stays "" when compared against
          // CODIGOOLD at the final check.
          CODIGONEW=codigoComponente;
          log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
          //CRITICIDAD DE LA CATEGORIA
          CRITICIDADNEW=criticidad;
          log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version="+"TIRPORTV01"+" ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW+"Categoría Nueva: "+CATEGORIANEW);

          } //FIN TIPO PETICION
          else if (TIPO.equalsIgnoreCase("Trabajo Programado")){
            // Trabajo Programado always gets priority Alta, whatever the severity.
            PRIORIDADNEW="Alta";
            String criticidad="";
            DB db = null;
	          Connection conexion = null;
            db = new DB();
            try {
                conexion = db.getConnection();
        				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
        	      //criticidad de la categoria
                criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
            }catch (Exception e) {
        			log.error("Error en getParameters", e);
          	} finally {
            	db.freeConnection(conexion);
        	  }

            log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
            //CRITICIDAD DE LA CATEGORIA
            CRITICIDADNEW=criticidad;
            CATEGORIANEW="NULO";
            CATEGORIA="NULO";
          }
          // This is a separate if, not part of the else-if chain above. Both types get priority
          // Baja.
          if (TIPO.equalsIgnoreCase("Consulta")||TIPO.equalsIgnoreCase("Documentación")){
              PRIORIDADNEW="Baja";
              String criticidad="";
              DB db = null;
  	          Connection conexion = null;
              db = new DB();
              try {
                  conexion = db.getConnection();
          				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
          	      //criticidad de la categoria
                  criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
              }catch (Exception e) {
          			log.error("Error en getParameters", e);
            	} finally {
              	db.freeConnection(conexion);
          	  }

              log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
              //CRITICIDAD DE LA CATEGORIA
              CRITICIDADNEW=criticidad;
              CATEGORIANEW="NULO";
              CATEGORIA="NULO";
            }
            if (TIPO.equalsIgnoreCase("Reclamación")){
                PRIORIDADNEW="NULO";
                String criticidad="";
                DB db = null;
    	          Connection conexion = null;
                db = new DB();
                try {
                    conexion = db.getConnection();
            				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
            	      //criticidad de la categoria
                    criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
                }catch (Exception e) {
            			log.error("Error en getParameters", e);
              	} finally {
                	db.freeConnection(conexion);
            	  }

                log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                //CRITICIDAD DE LA CATEGORIA
                CRITICIDADNEW=criticidad;
                CATEGORIANEW="NULO";
                // PRIORIDADOLD is forced to "NULO" to match PRIORIDADNEW above, so priority never
                // counts as a change for a Reclamación.
                PRIORIDADOLD="NULO";
                CATEGORIA="NULO";
              }
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);
	        // This is the final gate for F1T1: the four old/new pairs are compared
	        // case-insensitively, and any difference returns false with the warning text. For
	        // example, PRIORIDADOLD "Media" against PRIORIDADNEW "Alta" blocks the task.
	        if(!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)||!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)||!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)||!CODIGONEW.equalsIgnoreCase(CODIGOOLD)){
	          RESULTADO=false;
	          this.setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
	        }//if
        } //FIN PRIMER ELSE DE COMPROBACION DE SEVERIDAD Y SERVICIO

		 log.info("NAOSLOG : RESULTADO: "+RESULTADO);
    } //FIN F1.T1.


	   // Registration is blocked when the service field is exactly "Sin Componentes", ignoring
	   // case. A null value becomes "NULO" and does not block.
	   if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
	     String COMPONENTE="";
	     for (DataTaskField d : this.getIncidentParams()) {
             if(d.getName().equals("Componentes del Servicio")){
                     if(d.getValue()==null){
                         COMPONENTE="NULO";
                     }
                     else{
                       COMPONENTE=(String)d.getValue();
                     }
             }
        }
        if(COMPONENTE.equalsIgnoreCase("Sin Componentes")){
          RESULTADO=false;
     	  this.setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
          }
          // comprobar() runs only if the component check passed, so its output text does not
          // replace the message above.
          if(RESULTADO==true){
        	  RESULTADO=comprobar();
        	  }
          log.info("NAOSLOG : RESULTADO: "+RESULTADO);
	}

	    //ENVIAR SMS
	    String TEXTOSMS="";
	    String MOVILES="";

       	if (tarea.startsWith("JPO-EN1")){
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    // The placeholder text is used only when the field is present with a null
                    // value. If the field is missing, an empty text is sent.
                    if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {
                            if(d.getValue()==null){
                                    TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    // Per the field label, the numbers are digits separated by '-', and the whole
                    // string is passed to the gateway as it is.
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      // If loading fails, the error is logged and smsProp stays empty. getProperty then
	      // returns null for the configured numbers, and that null is still passed to the gateway.
	      try {

	              smsProp.load(PERPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
           // Configured numbers are sent first and manual numbers second, in separate gateway
           // calls. A number that appears in both lists is sent twice.
           PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
          //si hay telefonos introducidos de forma manual los enviamos tambien
          if(!MOVILES.equals("NULO")){
        	  	log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
                PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
          }
          this.setOutputText("Se ha enviado el SMS de Inicio de Trabajo Programado");
          // The result is forced to true, so an SMS task never blocks, even if an earlier block in
          // the same call set false.
          RESULTADO=true;
        }

	    //ENVIAR SMS
       	if (tarea.startsWith("JPO-EN2")){
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Texto Enviar SMS 2 Final")) {
                            if(d.getValue()==null){
                              TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      try {

	              smsProp.load(PERPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
	      PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
          //si hay telefonos introducidos de forma manual los enviamos tambien
           if(!MOVILES.equals("NULO")){
           		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
           		PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
           }
          this.setOutputText("Se ha enviado el SMS Final de Trabajo Programado");
          RESULTADO=true;
        }

	    //ENVIAR SMS
       	if (tarea.startsWith("JPO-EN3")){
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Texto Enviar SMS 3 Otros")) {
                            if(d.getValue()==null){
                                    TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      try {

	              smsProp.load(PERPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
          PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
        //si hay telefonos introducidos de forma manual los enviamos tambien
          if(!MOVILES.equals("NULO")){
           		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
           		PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
           }
          this.setOutputText("Se ha enviado el SMS 3 de Trabajo Programado");
          RESULTADO=true;
        }

	    //ENVIAR SMS
       	if (tarea.startsWith("JPO-EN4")){
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Texto Enviar SMS 4 Otros")) {
                            if(d.getValue()==null){
                                    TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      try {

	              smsProp.load(PERPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
          PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
        //si hay telefonos introducidos de forma manual los enviamos tambien
          if(!MOVILES.equals("NULO")){
           		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
           		PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
           }
          this.setOutputText("Se ha enviado el SMS 4 de Trabajo Programado");
          RESULTADO=true;
        }
        return RESULTADO;
    }

  }
