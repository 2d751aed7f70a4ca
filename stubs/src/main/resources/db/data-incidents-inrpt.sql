-- Incidents of the INRPT1_0 (3400-3449) and INRPT1_4 (3500-3549) plug-ins: one a job path.
-- Service 'Soporte Aplicaciones' (phase 100, F1); creator opetec (1). Components from
-- data-components.sql: 'Portal Ciudadano' (Alta, 24x7, ENC-2026-014, PCIU-01, phones
-- 600100200-600100201) seen by ucomp (10); usincomp (3) sees none. Dates and hours are CADENA
-- fields: the plug-ins write them as text. Created on Monday 2027-03-01.

-- INRPT1_0
-- 3400: registration by ucomp (components offered, "Entorno" reset); 3401: "Sin Componentes".
INSERT INTO SDK_INCIDENT VALUES (3400, 'Error en el registro', 'No registra', 'ucomp@pelvovio.es', '600300402', 1, 10, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (3401, 'Error sin componente', 'Usuario sin componentes', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:10:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3400, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3400, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3400, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3400, 'Entorno', 'LISTA', 'Desarrollo');
INSERT INTO SDK_INCIDENTFIELD VALUES (3400, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3401, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');

-- 3410: Portal Ciudadano, Severidad Alta (classification, SMS tracker, save guard, supplier date,
-- escalation SMS, pending mail); 3411: no component chosen (ucomp).
INSERT INTO SDK_INCIDENT VALUES (3410, 'Caída del portal', 'El portal no responde', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 10:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (3411, 'Incidencia sin clasificar', 'Sin componente elegido', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 10:30:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3410, 'SMS Enviado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3411, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3411, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3411, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3411, 'SMS Enviado', 'CADENA', NULL);

-- 3420: HGP sync (Encomienda set, organization CPREL sent as beneficiary "CPREAL").
INSERT INTO SDK_INCIDENT VALUES (3420, 'Portal caído en HGP', '<p>El portal <b>no responde</b></p>', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 11:00:00', 'CPREL', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3420, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3420, 'Encomienda', 'CADENA', 'ENC-2026-014');

-- 3430: standard checks (every checked field present, set through overrides).
INSERT INTO SDK_INCIDENT VALUES (3430, 'Incidencia a resolver', 'Comprobaciones de transición', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 12:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Fecha Resolucion', 'CADENA', 'Mon Mar 01 16:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Motivo recategorizado', 'CADENA', 'Error de usuario');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (3430, 'Encomienda', 'CADENA', NULL);

-- INRPT1_4 (severity is the host's urgency)
-- 3500: Portal Ciudadano, urgency Alta (classification, tracker, save guard, supplier date, SMS,
-- mails); 3501: no component chosen.
INSERT INTO SDK_INCIDENT VALUES (3500, 'Caída del portal', 'El portal no responde', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 10:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (3501, 'Incidencia sin clasificar', 'Sin componente elegido', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 10:30:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3500, 'SMS Enviado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3501, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3501, 'Fecha Resolucion', 'CADENA', NULL);

-- 3520: HGP sync (Encomienda set).
INSERT INTO SDK_INCIDENT VALUES (3520, 'Portal caído en HGP', '<p>El portal <b>no responde</b></p>', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 11:00:00', 'SANDETEL', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3520, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3520, 'Encomienda', 'CADENA', 'ENC-2026-014');

-- 3530: standard checks.
INSERT INTO SDK_INCIDENT VALUES (3530, 'Incidencia a resolver', 'Comprobaciones de transición', 'ucomp@pelvovio.es', NULL, 1, 10, 100, TIMESTAMP '2027-03-01 12:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Fecha Resolucion', 'CADENA', 'Mon Mar 01 16:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Motivo recategorizado', 'CADENA', 'Error de usuario');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (3530, 'Encomienda', 'CADENA', NULL);
