-- ePIN database (PostgreSQL stand-in for the Oracle schema that com.sydevo.epin.dao.Epin calls).
-- Loaded by db/setup.sh; reloading it starts the epins table afresh.

DROP TABLE IF EXISTS epins;

CREATE TABLE epins (
    id                    bigserial PRIMARY KEY,
    call_card_number      varchar(64),
    epin                  varchar(64),
    serial_number         varchar(64),
    denomination          integer NOT NULL,
    app_id                integer,
    date_uploaded         timestamp DEFAULT now(),
    status                integer NOT NULL DEFAULT 0,  -- EpinStatus: 0 unused, 1 used, 2 in process
    epin_type             integer NOT NULL,            -- EpinType: 1 Globe, 2 Touch Mobile
    uploaded_by           varchar(64),
    date_used             timestamp,
    sold_by               varchar(64),
    recipient             varchar(64),
    transaction_reference varchar(64)
);

-- Takes the unused ePIN of that type and denomination with the lowest id and marks it in process.
-- result is 1, or -1 when there is none. SKIP LOCKED keeps two callers from taking the same ePIN.
CREATE OR REPLACE FUNCTION sp_newtransaction(p_type integer, p_denomination integer,
        OUT result integer, OUT o_id bigint, OUT o_call_card_number varchar,
        OUT o_epin varchar, OUT o_serial_number varchar) AS $$
BEGIN
    UPDATE epins SET status = 2
     WHERE id = (SELECT e.id FROM epins e
                  WHERE e.epin_type = p_type AND e.denomination = p_denomination AND e.status = 0
                  ORDER BY e.id LIMIT 1 FOR UPDATE SKIP LOCKED)
    RETURNING 1, id, call_card_number, epin, serial_number
         INTO result, o_id, o_call_card_number, o_epin, o_serial_number;
    IF NOT FOUND THEN
        result := -1;
    END IF;
END;
$$ LANGUAGE plpgsql;

-- Records the sale of an in-process ePIN; -1 when no in-process ePIN has that id.
CREATE OR REPLACE FUNCTION sp_finishtransaction(p_id bigint, p_app_id integer, p_sold_by varchar,
        p_recipient varchar, p_reference varchar) RETURNS integer AS $$
BEGIN
    UPDATE epins SET status = 1, date_used = now(), app_id = p_app_id, sold_by = p_sold_by,
                     recipient = p_recipient, transaction_reference = p_reference
     WHERE id = p_id AND status = 2;
    IF NOT FOUND THEN
        RETURN -1;
    END IF;
    RETURN 1;
END;
$$ LANGUAGE plpgsql;

-- Answers n, showing that the database answers.
CREATE OR REPLACE FUNCTION sf_test(n integer) RETURNS integer AS $$
BEGIN
    RETURN n;
END;
$$ LANGUAGE plpgsql;

-- Sample stock for the README example.
INSERT INTO epins (call_card_number, epin, serial_number, denomination, epin_type, uploaded_by) VALUES
    ('1000000001', '482913', '900000001', 100, 1, 'setup'),
    ('1000000002', '730158', '900000002', 100, 1, 'setup'),
    ('1000000003', '265407', '900000003', 100, 1, 'setup'),
    ('2000000001', '918264', '910000001', 300, 2, 'setup');
