-- Configuration of the XMPP server (Debian's prosody) that the IM notifications reach
-- (messageconfig.xml, path "im"): one host, localhost, client connections on 5222 without
-- TLS. Accounts and stored messages are kept in target/prosody (a path relative to the
-- project root, from which prosody is started), which .ci/run and the README start empty;
-- the pidfile names the prosody that the project started. Started by .ci/run and the README:
--   prosody --config stubs/prosody/prosody.cfg.lua -D
run_as_root = true
daemonize = true
pidfile = "/run/prosody/teldeto-eip.pid"
data_path = "target/prosody"
certificates = "/etc/prosody/certs"
log = { info = "/var/log/prosody/prosody.log"; error = "/var/log/prosody/prosody.err" }

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
authentication = "internal_hashed"
c2s_ports = { 5222 }
c2s_require_encryption = false
s2s_ports = { }

VirtualHost "localhost"
