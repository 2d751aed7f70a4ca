-- Changes (RFC) and their phase history, read by fases.EntradaFases: F5 evaluation, FA
-- implementation, F6 approval. CHGCP1_0 sends its registration mail only on a first entry into
-- exactly one of the three (its postTransaction runs after the entry is recorded).
-- 5000: F1 -> F5 (evaluation once: the mail goes out).
-- 5001: F1 -> F5 -> F6 -> F5 -> F6 -> FA (evaluation 2, approval 2, implementation 1: no mail).
-- 5002: F1 -> FA (implementation once).
INSERT INTO SDK_INCIDENT VALUES (5000, 'Cambio de configuración', 'Evaluación del cambio', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-02-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (5001, 'Cambio reevaluado', 'Vuelve a evaluación y aprobación', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-02-02 10:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (5002, 'Cambio estándar', 'Directo a implementación', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-02-03 11:00:00', 'Consejería de Igualdad', 'Baja');

INSERT INTO SDK_PHASEHISTORY VALUES (50000, 5000, 'F1', TIMESTAMP '2027-02-01 09:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50001, 5000, 'F5', TIMESTAMP '2027-02-01 09:30:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50010, 5001, 'F1', TIMESTAMP '2027-02-02 10:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50011, 5001, 'F5', TIMESTAMP '2027-02-02 10:30:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50012, 5001, 'F6', TIMESTAMP '2027-02-03 09:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50013, 5001, 'F5', TIMESTAMP '2027-02-03 12:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50014, 5001, 'F6', TIMESTAMP '2027-02-04 09:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50015, 5001, 'FA', TIMESTAMP '2027-02-05 18:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50020, 5002, 'F1', TIMESTAMP '2027-02-03 11:00:00');
INSERT INTO SDK_PHASEHISTORY VALUES (50021, 5002, 'FA', TIMESTAMP '2027-02-03 11:15:00');
