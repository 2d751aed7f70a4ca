-- Changes (RFC) of CHGCP1_0, module 005: incidents 7000-7199 and their phase history (ids 70000+).
-- CHGCP1_0 spells some field names doubly encoded (UTF-8 read as Latin-1 and encoded again); they
-- are written here as the code spells them: 'Â¿' as in the source, and U&'...' escapes where the
-- name holds a C1 control character (\00C3\0093 is the code's "\u00c3\u0093", a garbled 'Ó').
-- Components and users: data-components.sql (Portal Ciudadano: RFC users urfc;ucomp, PIR user
-- upir; Gestor Documental: RFC user urfc, no PIR user). Mail domain added by the code:
-- @organizacion.example.

-- 7000: registration by ucomp (sees Portal Ciudadano and Gestor Documental); 7001: by usincomp
-- (sees none); 7002: registration save with no component chosen.
INSERT INTO SDK_INCIDENT VALUES (7000, 'Alta de formulario en el portal', 'Nuevo formulario de citas', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (7001, 'Cambio sin componentes', 'El solicitante no ve componentes', 'usincomp@pelvovio.es', NULL, 3, 3, 100, TIMESTAMP '2027-03-01 09:30:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENT VALUES (7002, 'Cambio sin componente elegido', 'Falta el componente', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-01 10:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Tipo de RFC', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Prioridad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Categoría', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Â¿Hay que modificar el monitor?', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, U&'C\00C3\0093DIGOS DE REFERENCIA DEL CAMBIO', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Nuevo componente', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7000, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7001, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7001, 'Nuevo componente', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7002, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7002, 'Nuevo componente', 'LISTA', 'No');

-- 7010: update (F1T1) of a change on Portal Ciudadano, code and Encomienda not filled yet;
-- 7011: the same with no component chosen.
INSERT INTO SDK_INCIDENT VALUES (7010, 'Actualización del portal', 'Nueva versión del portal', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-02 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (7011, 'Cambio por clasificar', 'Sin componente', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-02 10:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (7010, 'Tipo de RFC', 'LISTA', 'Normal');
INSERT INTO SDK_INCIDENTFIELD VALUES (7010, 'Categoría', 'LISTA', 'Menor');
INSERT INTO SDK_INCIDENTFIELD VALUES (7010, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (7010, 'Nuevo componente', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7010, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7010, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7010, U&'INFORMACI\00C3\0093N ASOCIADA', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7011, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7011, 'Nuevo componente', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7011, 'Código Interno Componente de Servicio', 'CADENA', NULL);

-- 7020: post-implementation review form (FAT1, F7T2).
INSERT INTO SDK_INCIDENT VALUES (7020, 'Revisión del cambio', 'PIR pendiente', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-03 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (7020, 'RESULTADO DE LA IMPLEMENTACION', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7020, 'Implementado', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7020, 'MARCHA ATRÁS', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7020, 'Ha habido que utilizar el proceso de marcha atrás', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7020, 'Fecha Implementación del cambio', 'FECHA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7020, 'Otros', 'CADENA', NULL);

-- Registration mail (postTransaction F1F5, F1F6, F1FA), sent on the first entry into exactly one
-- of F5, F6, FA (the entry is already recorded when postTransaction runs).
-- 7030: F1 -> F5, "Nuevo componente" No: to the component's RFC users.
-- 7031: F1 -> F6, "Nuevo componente" Sí: to the contact.
-- 7032: F1 -> F5 -> F6 -> F5: no mail.
-- 7033: F1 -> FA: the registration mail, then the implementation mail.
INSERT INTO SDK_INCIDENT VALUES (7030, 'Ampliación de la pasarela de pagos', 'Nuevo medio de pago', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-04 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (7031, 'Alta de un componente nuevo', 'Componente aún no registrado', 'ucontacto@pelvovio.es', NULL, 10, 2, 100, TIMESTAMP '2027-03-04 10:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (7032, 'Cambio reevaluado', 'Vuelve a evaluación', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-04 11:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (7033, 'Cambio estándar del portal', 'Directo a implementación', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-04 12:00:00', 'Consejería de Igualdad', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (7030, 'Categoría', 'LISTA', 'Estándar');
INSERT INTO SDK_INCIDENTFIELD VALUES (7030, 'Prioridad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (7030, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (7030, 'Nuevo componente', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7031, 'Categoría', 'LISTA', 'Mayor');
INSERT INTO SDK_INCIDENTFIELD VALUES (7031, 'Prioridad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (7031, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (7031, 'Nuevo componente', 'LISTA', 'Sí');
INSERT INTO SDK_INCIDENTFIELD VALUES (7032, 'Categoría', 'LISTA', 'Menor');
INSERT INTO SDK_INCIDENTFIELD VALUES (7032, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (7032, 'Nuevo componente', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7033, 'Categoría', 'LISTA', 'Estándar');
INSERT INTO SDK_INCIDENTFIELD VALUES (7033, 'Prioridad', 'LISTA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (7033, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (7033, 'Nuevo componente', 'LISTA', 'No');
INSERT INTO SDK_PHASEHISTORY VALUES (70300, 7030, 'F1', TIMESTAMP '2027-03-04 09:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70301, 7030, 'F5', TIMESTAMP '2027-03-04 09:30:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70310, 7031, 'F1', TIMESTAMP '2027-03-04 10:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70311, 7031, 'F6', TIMESTAMP '2027-03-04 10:30:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70320, 7032, 'F1', TIMESTAMP '2027-03-04 11:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70321, 7032, 'F5', TIMESTAMP '2027-03-04 11:30:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70322, 7032, 'F6', TIMESTAMP '2027-03-05 09:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70323, 7032, 'F5', TIMESTAMP '2027-03-05 12:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70330, 7033, 'F1', TIMESTAMP '2027-03-04 12:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (70331, 7033, 'FA', TIMESTAMP '2027-03-04 12:15:00');

-- Review result mail (postTransaction FBFC): 7040 on Portal Ciudadano (PIR user upir); 7041 on
-- Gestor Documental (no PIR user: the contact twice).
INSERT INTO SDK_INCIDENT VALUES (7040, 'Migración del buscador', 'Cambio implementado', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-05 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (7041, 'Índices del gestor documental', 'Cambio implementado', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-05 10:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (7040, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (7040, 'Nuevo componente', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7040, 'Implementado', 'LISTA', 'Sí');
INSERT INTO SDK_INCIDENTFIELD VALUES (7040, 'Recursos Utilizados', 'LISTA', 'Los previstos');
INSERT INTO SDK_INCIDENTFIELD VALUES (7040, 'Cumplimiento de plazos', 'LISTA', 'En plazo');
INSERT INTO SDK_INCIDENTFIELD VALUES (7040, 'Ha habido consecuencias no previstas tras la implementación del cambio', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7040, 'Ha habido que utilizar el proceso de marcha atrás', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7041, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (7041, 'Nuevo componente', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7041, 'Implementado', 'LISTA', 'Parcialmente');

-- CAB result (postTransaction F6FA): approved, with its dates ("Fecha implementación" is text).
INSERT INTO SDK_INCIDENT VALUES (7050, 'Renovación de certificados', 'Pasa por el CAB', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-06 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (7050, 'Aprobado', 'LISTA', 'Sí');
INSERT INTO SDK_INCIDENTFIELD VALUES (7050, 'Fecha aprobación', 'FECHA', '2027-03-10 10:00');
INSERT INTO SDK_INCIDENTFIELD VALUES (7050, 'Fecha implementación', 'CADENA', '2027-03-15');

-- Transition gates (preTransaction): 7060 with every checked field set so that each gate passes;
-- 7061 with no field at all.
INSERT INTO SDK_INCIDENT VALUES (7060, 'Cambio completo', 'Todos los datos', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-07 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (7061, 'Cambio sin datos', 'Ningún campo', 'ucomp@pelvovio.es', NULL, 10, 10, 100, TIMESTAMP '2027-03-07 10:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Categoría', 'LISTA', 'Menor');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Implementado', 'LISTA', 'Sí');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Recursos Utilizados', 'LISTA', 'Los previstos');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Cumplimiento de plazos', 'LISTA', 'En plazo');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Ha habido consecuencias no previstas tras la implementación del cambio', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Ha habido que utilizar el proceso de marcha atrás', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Fecha Implementación del cambio', 'FECHA', '2027-03-12 20:00');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Se ha revisado y publicado la documentación del servicio', 'LISTA', 'Sí');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Adjuntar Cis actualizados', 'CADENA', 'cis-7060.xlsx');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Aprobado', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Fecha aprobación', 'FECHA', '2027-03-10 10:00');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Fecha implementación', 'CADENA', '2027-03-12');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Estado de Cierre', 'LISTA', 'Cerrado OK');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Requiere cambios en CMDB', 'LISTA', 'No');
INSERT INTO SDK_INCIDENTFIELD VALUES (7060, 'Errores en la actualización de CMDB', 'LISTA', 'No');
