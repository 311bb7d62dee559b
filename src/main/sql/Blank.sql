.bail on
PRAGMA user_version=1;
BEGIN;
CREATE TABLE Ch1(id INTEGER PRIMARY KEY,questions TEXT,answers TEXT);
CREATE TABLE Key_Record(key TEXT,correctCount INTEGER,saved_time INTEGER,progress REAL,chapter INTEGER);
CREATE TABLE Exam_Record(key TEXT,correctCount INTEGER,duration TEXT);
INSERT INTO Ch1(questions,answers) VALUES
('The _____ absorbs water and minerals from the soil.','root'),
('Tiny root _____ increase the surface for absorbing water.','hairs'),
('The root _____ protects the tip of the root.','cap'),
('Dodder takes food from its host with sucking roots called _____.','haustoria'),
('A potato is a swollen underground _____.','stem'),
('Ginger stores food in an underground stem called a _____.','rhizome'),
('Strawberry spreads by a creeping stem called a _____.','runner'),
('Cactus leaves are reduced to _____.','spines'),
('The green pigment in leaves is _____.','chlorophyll'),
('An onion bulb stores food in fleshy scale _____.','leaves'),
('Nepenthes catches insects in a _____.','pitcher'),
('The flat green part of a leaf is the leaf _____.','blade'),
('Leaves make food by _____.','photosynthesis'),
('Buds grow in the _____ of leaves.','axils'),
('Banyan is held up by _____ roots.','prop'),
('A carrot stores food in its _____.','root'),
('Water hyacinth leaf stalks are filled with _____.','air'),
('Drosera catches insects with sticky _____.','hairs'),
('The place where a leaf joins the stem is a _____.','node'),
('Betel climbs with climbing _____.','roots');
COMMIT;
