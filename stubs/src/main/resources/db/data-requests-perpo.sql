-- Peticiones (PERPO1_0, PERPO1_4): incidents 6600-6799, one a job path. All of 'Soporte
-- Aplicaciones' (phase 100), created by opetec (1) with contact ucontacto (2) unless said, on
-- Monday 2027-03-01 09:00. Dates the plug-ins write as text ("Fecha Resolucion", "Fecha
-- Resolución Proveedor") and the supplier hours are CADENA fields: the classes read them as
-- String. Request "Alta de usuario VPN" of the catalogue: Media, Petición, COM-02.

-- PERPO1_0 (6600-6699)
-- 6600: registration form (ucontacto sees Portal Ciudadano and Gestor Documental; Entorno reset).
INSERT INTO SDK_INCIDENT VALUES (6600, 'Alta de acceso VPN', '<p>Descripción de Alta de acceso VPN</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Entorno', 'LISTA', 'Desarrollo');
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Proyectos TI', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Planificación Tecnológica', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Mantenimiento de CPD', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Gestión de los Sistemas, Configuración y Mantenimientos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Gestión de las Bases de Datos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Gestión de las Aplicaciones', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6600, 'Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)', 'LISTA', NULL);
-- 6601: registration save with "Sin Componentes"; 6602: registration save with one request type.
INSERT INTO SDK_INCIDENT VALUES (6601, 'Petición sin componentes', '<p>Descripción de Petición sin componentes</p>', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6602, 'Petición registrada', '<p>Descripción de Petición registrada</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6601, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');
INSERT INTO SDK_INCIDENTFIELD VALUES (6601, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6602, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6602, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', 'Alta de usuario VPN');
-- 6603: F1T1 classification on Portal Ciudadano (Alta, ENC-2026-014, PCIU-01) for "Alta de usuario VPN"
-- (catalogue: Media, Petición): 24 working hours from Monday 09:00; 6604: F1T1 with no component;
-- 6605: F1T1 with two request types.
INSERT INTO SDK_INCIDENT VALUES (6603, 'Alta de usuario VPN', '<p>Descripción de Alta de usuario VPN</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6604, 'Petición sin componente elegido', '<p>Descripción de Petición sin componente elegido</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6605, 'Petición con dos tipos', '<p>Descripción de Petición con dos tipos</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Pet. Gestión de las Bases de Datos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6603, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Pet. Gestión de las Bases de Datos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6604, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Pet. Gestión de las Bases de Datos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6605, 'Pet. Proyectos TI', 'LISTA', 'Alta de nuevo proyecto');
-- 6606: F1T1 save with the values the classification gives.
INSERT INTO SDK_INCIDENT VALUES (6606, 'Alta de usuario VPN guardada', '<p>Descripción de Alta de usuario VPN guardada</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6606, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6606, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6606, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6606, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6606, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6606, 'Categoría de petición', 'CADENA', 'Petición');
INSERT INTO SDK_INCIDENTFIELD VALUES (6606, 'Código Interno Componente de Servicio', 'CADENA', 'PCIU-01');
-- 6607: FFT1/FGT1 supplier date: now + 20 working hours (12x5).
INSERT INTO SDK_INCIDENT VALUES (6607, 'Petición en proveedor', '<p>Descripción de Petición en proveedor</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6607, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6607, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6607, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6607, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '20');
INSERT INTO SDK_INCIDENTFIELD VALUES (6607, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6607, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6607, 'Clasificaciónn Proveedor', 'LISTA', NULL);
-- 6608: manual SMS tasks JPO-EN1..4 (TIRPORTV01 phones and "Otros Móviles").
INSERT INTO SDK_INCIDENT VALUES (6608, 'Trabajo con SMS', '<p>Descripción de Trabajo con SMS</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6608, 'Texto Enviar SMS 1 Inicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6608, 'Otros Móviles (Dígitos sin espacios y separados por ''-'')', 'CADENA', NULL);
-- 6609: standard checks, every field filled (tests null one by one with overrides).
INSERT INTO SDK_INCIDENT VALUES (6609, 'Petición a resolver', '<p>Descripción de Petición a resolver</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Fecha Resolucion', 'CADENA', 'Wed Mar 03 09:00:00 UTC 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Motivo recategorizado', 'CADENA', 'Error de tipo');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Clasificaciónn Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Categorización Resolucion', 'LISTA', 'Resuelta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Fecha Resolución Proveedor', 'CADENA', 'Tue Mar 02 17:00:00 UTC 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6609, 'Finalizado OK', 'LISTA', NULL);
-- 6610: HGP sync (F1FU, Encomienda set): ticket created, then commented; 6611: no Encomienda.
INSERT INTO SDK_INCIDENT VALUES (6610, 'Petición con encomienda', '<p>Descripción de Petición con encomienda</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6611, 'Petición sin encomienda', '<p>Descripción de Petición sin encomienda</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6610, 'Encomienda', 'CADENA', 'ENC-2026-014');
INSERT INTO SDK_INCIDENTFIELD VALUES (6610, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6611, 'Encomienda', 'CADENA', NULL);
-- 6612: date file (F1FG/FCFG/F6FF) under "ruta".
INSERT INTO SDK_INCIDENT VALUES (6612, 'Petición fechada', '<p>Descripción de Petición fechada</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
-- 6613: escalation SMS (F1F6, Portal Ciudadano Alta, Severidad Alta, "SMS Enviado" NO-Alta-Alta-1);
-- 6614: the SMS was already sent.
INSERT INTO SDK_INCIDENT VALUES (6613, 'Petición urgente', '<p>Descripción de Petición urgente</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6614, 'Petición ya avisada', '<p>Descripción de Petición ya avisada</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6613, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6613, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6613, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
INSERT INTO SDK_INCIDENTFIELD VALUES (6614, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6614, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6614, 'SMS Enviado', 'CADENA', 'SI-Alta-Alta-1');
-- 6615: pending mail (F1F2), watch-team mails (IN_JPO_TP_AB_*, IN_JPO_TP_EV*), "…Aux" upkeep.
INSERT INTO SDK_INCIDENT VALUES (6615, 'Petición pendiente', '<p>Descripción de Petición pendiente</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6615, 'Clasificaciónn Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (6615, 'Clasificación ProveedorAux', 'CADENA', 'Sistemas');

-- PERPO1_4 (6700-6799)
-- 6700: F1T1 classification: Portal Ciudadano, urgency Alta, "Alta de usuario VPN" (Media, Petición,
-- COM-02); 6701: no component; 6702: no subclassification.
INSERT INTO SDK_INCIDENT VALUES (6700, 'Alta de usuario VPN', '<p>Descripción de Alta de usuario VPN</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6701, 'Petición sin componente', '<p>Descripción de Petición sin componente</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6702, 'Petición sin clasificar', '<p>Descripción de Petición sin clasificar</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Comunicaciones y de la Seguridad');
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Código Petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6700, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6701, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Comunicaciones y de la Seguridad');
INSERT INTO SDK_INCIDENTFIELD VALUES (6701, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6701, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6702, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6702, 'Catálogo de peticiones - Subclasificación', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6702, 'Fecha Resolucion', 'CADENA', NULL);
-- 6703: F1T1 save accepted, the component's users (ucomp; ucontacto is the contact) become affected
-- users; 6704: the same save refused.
INSERT INTO SDK_INCIDENT VALUES (6703, 'Alta de usuario VPN guardada', '<p>Descripción de Alta de usuario VPN guardada</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6704, 'Alta de usuario VPN guardada', '<p>Descripción de Alta de usuario VPN guardada</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6703, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6703, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Comunicaciones y de la Seguridad');
INSERT INTO SDK_INCIDENTFIELD VALUES (6703, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6703, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6703, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6703, 'Categoría de petición', 'CADENA', 'Petición');
INSERT INTO SDK_INCIDENTFIELD VALUES (6703, 'Código Interno Componente de Servicio', 'CADENA', 'PCIU-01');
INSERT INTO SDK_INCIDENTFIELD VALUES (6704, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6704, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Comunicaciones y de la Seguridad');
INSERT INTO SDK_INCIDENTFIELD VALUES (6704, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6704, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6704, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6704, 'Categoría de petición', 'CADENA', 'Petición');
INSERT INTO SDK_INCIDENTFIELD VALUES (6704, 'Código Interno Componente de Servicio', 'CADENA', 'PCIU-01');
-- 6705: supplier form (FFT1, FGT1, FIT3, FKT3): now + 20 working hours, catalogue type and code.
INSERT INTO SDK_INCIDENT VALUES (6705, 'Petición en proveedor', '<p>Descripción de Petición en proveedor</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Comunicaciones y de la Seguridad');
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '20');
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6705, 'Código Petición', 'CADENA', NULL);
-- 6706: HGP sync (F1FU, Encomienda set).
INSERT INTO SDK_INCIDENT VALUES (6706, 'Petición con encomienda', '<p>Descripción de Petición con encomienda</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6706, 'Encomienda', 'CADENA', 'ENC-2026-014');
-- 6707: resolution and closing checks, every field filled (tests null one by one with overrides).
INSERT INTO SDK_INCIDENT VALUES (6707, 'Petición a resolver', '<p>Descripción de Petición a resolver</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Comunicaciones y de la Seguridad');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de usuario VPN');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Código Petición', 'CADENA', 'COM-02');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Categorización Resolución', 'LISTA', 'Resuelta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6707, 'Fecha Resolucion', 'CADENA', 'Wed Mar 03 09:00:00 UTC 2027');
-- 6708: date stamp (F1FG/FCFG/F6FF/F9FG) under "ruta".
INSERT INTO SDK_INCIDENT VALUES (6708, 'Petición fechada', '<p>Descripción de Petición fechada</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
-- 6709: escalation SMS (F1F6, Portal Ciudadano Alta, urgency Alta); 6710: pending mail (F1F2).
INSERT INTO SDK_INCIDENT VALUES (6709, 'Petición urgente', '<p>Descripción de Petición urgente</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6710, 'Petición pendiente', '<p>Descripción de Petición pendiente</p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6709, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6709, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
