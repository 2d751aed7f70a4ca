-- Incidents of the INEPO1_0 (3000-3099) and INPPO1_0 (3100-3199) plug-ins: one a job path.
-- Service 'Soporte Aplicaciones'; creator opetec (1). Components from data-components.sql:
-- 'Portal Ciudadano' (Alta, 24x7, ENC-2026-014, PCIU-01, phones 600100200-600100201) and
-- 'Gestor Documental', both seen by ucontacto (2); usincomp (3) sees none. Dates and hours are
-- CADENA fields: the plug-ins write them as text.
--   x01: Portal Ciudadano, Severidad Alta, created Monday 22:00, not yet classified (the
--        classification form computes it; the transition checks refuse it; no SMS).
--   x02: Portal Ciudadano classified Alta/Alta, every checked field filled (save guard and
--        transition checks pass; "SMS Enviado" NO-Alta-Alta-0 sends the escalation SMS; no
--        supplier date yet, so the supplier form computes it).
--   x03: no component, contact usincomp (nothing to offer, fields cleared, R-SD refuses).
--   x04: registration left at "Sin Componentes" (saveTask refuses it).

-- INEPO1_0
INSERT INTO SDK_INCIDENT VALUES (3001, 'Caída del portal', 'El portal no responde', 'ucontacto@pelvovio.es', '600111333', 1, 2, 101, TIMESTAMP '2027-01-11 22:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'SMS Enviado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Categorización Resolucion', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Entorno', 'LISTA', 'Preproducción');
INSERT INTO SDK_INCIDENTFIELD VALUES (3001, 'Codigo GP', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (3002, 'Portal lento', 'El portal tarda en responder', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-01-12 10:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Código Interno Componente de Servicio', 'CADENA', 'PCIU-01');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Encomienda', 'CADENA', 'ENC-2026-014');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Fecha Resolucion', 'CADENA', 'Tue Jan 12 14:00:00 UTC 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Tiempo Respuesta Proveedor (min)', 'CADENA', '30');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '3');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-0');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Motivo recategorizado', 'CADENA', 'Sin cambios');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Entorno', 'LISTA', 'Producción');
INSERT INTO SDK_INCIDENTFIELD VALUES (3002, 'Codigo GP', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (3003, 'Incidencia sin componente', 'Sin componente elegido', 'usincomp@pelvovio.es', NULL, 1, 3, 101, TIMESTAMP '2027-01-13 09:00:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3003, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3003, 'Severidad', 'LISTA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3003, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3003, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3003, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3003, 'SMS Enviado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (3004, 'Registro sin componentes', 'El contacto no ve componentes', 'usincomp@pelvovio.es', NULL, 1, 3, 101, TIMESTAMP '2027-01-13 09:30:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3004, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');
INSERT INTO SDK_INCIDENTFIELD VALUES (3004, 'Severidad', 'LISTA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3004, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3004, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3004, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3004, 'SMS Enviado', 'CADENA', NULL);

-- INPPO1_0
INSERT INTO SDK_INCIDENT VALUES (3101, 'Caída del portal', 'El portal no responde', 'ucontacto@pelvovio.es', '600111333', 1, 2, 100, TIMESTAMP '2027-01-11 22:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'SMS Enviado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Categorización Resolucion', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Entorno', 'LISTA', 'Preproducción');
INSERT INTO SDK_INCIDENTFIELD VALUES (3101, 'Codigo GP', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (3102, 'Portal lento', 'El portal tarda en responder', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-01-12 10:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Código Interno Componente de Servicio', 'CADENA', 'PCIU-01');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Encomienda', 'CADENA', 'ENC-2026-014');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Fecha Resolucion', 'CADENA', 'Tue Jan 12 14:00:00 UTC 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Tiempo Respuesta Proveedor (min)', 'CADENA', '30');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '3');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-0');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Motivo recategorizado', 'CADENA', 'Sin cambios');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Entorno', 'LISTA', 'Producción');
INSERT INTO SDK_INCIDENTFIELD VALUES (3102, 'Codigo GP', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (3103, 'Incidencia sin componente', 'Sin componente elegido', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-01-13 09:00:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3103, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3103, 'Severidad', 'LISTA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3103, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3103, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3103, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3103, 'SMS Enviado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (3104, 'Registro sin componentes', 'El contacto no ve componentes', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-01-13 09:30:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3104, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');
INSERT INTO SDK_INCIDENTFIELD VALUES (3104, 'Severidad', 'LISTA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (3104, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3104, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3104, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (3104, 'SMS Enviado', 'CADENA', NULL);
