-- Incidents of the INREP1_0 (3200-3249) and INREP1_1 (3250-3299) plug-ins: one a job path.
-- Service 'Soporte Aplicaciones' (phase 100, F1); creator opetec (1). Components from
-- data-components.sql: 'Portal Ciudadano' (Alta, 24x7, ENC-2026-014, PCIU-01, phones
-- 600100200-600100201) and 'Gestor Documental' (Media, 12x5, GDOC-02), both seen by ucomp (10);
-- usincomp (3) sees none. Dates are CADENA fields: the plug-ins write them as text.

-- INREP1_0
-- 3200: registration by ucomp (components offered); 3201: registration by usincomp, "Sin Componentes".
INSERT INTO SDK_INCIDENT VALUES (3200, 'Error al firmar', 'No firma documentos', 'ucomp@pelvovio.es', '600300401', 1, 10, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (3201, 'Error sin componente', 'Usuario sin componentes', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:10:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Entorno', 'LISTA', 'Preproducción');
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Codigo RFC', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Masiva', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Afecta Seguridad', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (3200, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3201, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');
INSERT INTO SDK_INCIDENTFIELD VALUES (3201, 'Severidad', 'LISTA', 'Baja');

-- 3202: F1T1 classification (Portal Ciudadano); 3203: F1T1 with no component (ucomp).
INSERT INTO SDK_INCIDENT VALUES (3202, 'Caída del portal', 'El portal no responde', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 10:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (3203, 'Incidencia sin clasificar', 'Sin componente elegido', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 10:30:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Fecha Resolucion', 'CADENA', 'Mon Mar 01 14:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Tiempo Respuesta Proveedor (min)', 'CADENA', '30');
INSERT INTO SDK_INCIDENTFIELD VALUES (3202, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '3');
INSERT INTO SDK_INCIDENTFIELD VALUES (3203, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3203, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3203, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3203, 'Prioridad', 'CADENA', NULL);

-- 3204: F1T1 save (Gestor Documental, criticality and code as stored).
INSERT INTO SDK_INCIDENT VALUES (3204, 'Documento bloqueado', 'No se puede editar', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 11:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3204, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (3204, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3204, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3204, 'Código Interno Componente de Servicio', 'CADENA', 'GDOC-02');

-- 3205: supplier task (FFT1/FGT1); 3206: transitions (standard checks, escalation SMS, pending mail).
INSERT INTO SDK_INCIDENT VALUES (3205, 'Portal lento', 'Pasa al proveedor', 'ucomp@pelvovio.es', NULL, 1, 10, 102, TIMESTAMP '2027-03-01 12:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (3206, 'Portal caído', 'Escalado', 'ucomp@pelvovio.es', '600300402', 1, 10, 100, TIMESTAMP '2027-03-01 12:30:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3205, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3205, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3205, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3205, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3205, 'Fecha Resolución Proveedor', 'CADENA', 'Mon Mar 01 15:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3206, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3206, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3206, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
INSERT INTO SDK_INCIDENTFIELD VALUES (3206, 'Motivo recategorizado', 'CADENA', 'Cambio de componente');
INSERT INTO SDK_INCIDENTFIELD VALUES (3206, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (3206, 'Categorización Resolucion', 'LISTA', 'Software');

-- INREP1_1
-- 3250: F1T1 with a request field filled (guard); 3251: F1T1 classification (Portal Ciudadano,
-- Alta/Alta, 24x7: clock hours from 09:00); 3252: F1T1 with no component (prompt).
INSERT INTO SDK_INCIDENT VALUES (3250, 'Alta de usuario', 'Pide un alta', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 08:00:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENT VALUES (3251, 'Caída del portal', 'El portal no responde', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (3252, 'Incidencia sin clasificar', 'Sin componente elegido', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 09:30:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3250, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3250, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3250, 'Pet. Proyectos TI', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3250, 'Pet. Gestión de las Aplicaciones', 'LISTA', 'Alta de usuario');
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3251, 'SMS Enviado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3252, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3252, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3252, 'Fecha Resolucion', 'CADENA', NULL);

-- 3253: F1T1 save (values as classified); 3254: supplier task (FFT1/FGT1), no supplier date yet.
INSERT INTO SDK_INCIDENT VALUES (3253, 'Portal sin servicio', 'Guardar clasificación', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 10:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (3254, 'Portal lento', 'Pasa al proveedor', 'ucomp@pelvovio.es', NULL, 1, 10, 102, TIMESTAMP '2027-03-01 11:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3253, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3253, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3253, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3253, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3253, 'Código Interno Componente de Servicio', 'CADENA', 'PCIU-01');
INSERT INTO SDK_INCIDENTFIELD VALUES (3254, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3254, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3254, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3254, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '3');
INSERT INTO SDK_INCIDENTFIELD VALUES (3254, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3254, 'Fecha Resolución Proveedor', 'CADENA', NULL);

-- 3255: transitions (standard checks, escalation SMS, pending and watch-team mail); 3256: the
-- scheduled-work SMS tasks JPO-EN1..4.
INSERT INTO SDK_INCIDENT VALUES (3255, 'Portal caído', 'Escalado', 'ucomp@pelvovio.es', '600300403', 1, 10, 100, TIMESTAMP '2027-03-01 12:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (3256, 'Parada programada', 'Trabajo programado nocturno', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 13:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Fecha Resolucion', 'CADENA', 'Mon Mar 01 16:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Fecha Resolución Proveedor', 'CADENA', 'Mon Mar 01 15:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Motivo recategorizado', 'CADENA', 'Cambio de componente');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (3255, 'Pet. Gestión de las Aplicaciones', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3256, 'Texto Enviar SMS 1 Inicio', 'CADENA', 'Inicio de la parada del portal');
INSERT INTO SDK_INCIDENTFIELD VALUES (3256, 'Texto Enviar SMS 2 Final', 'CADENA', 'Fin de la parada del portal');
INSERT INTO SDK_INCIDENTFIELD VALUES (3256, 'Texto Enviar SMS 3 Otros', 'CADENA', 'La parada se alarga');
INSERT INTO SDK_INCIDENTFIELD VALUES (3256, 'Texto Enviar SMS 4 Otros', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3256, 'Otros Móviles (Dígitos sin espacios y separados por ''-'')', 'CADENA', '600999001-600999002');
