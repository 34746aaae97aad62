-- Configuration of the XMPP server (Debian's prosody) that the IM notifications reach
-- (messageconfig.xml, path "im"): one host, localhost, client connections on 5222 without
-- TLS, accounts stored by prosody under /var/lib/prosody. Started by .ci/run and the README:
--   prosody --config stubs/prosody/prosody.cfg.lua -D
run_as_root = true
daemonize = true
pidfile = "/run/prosody/prosody.pid"
data_path = "/var/lib/prosody"
certificates = "/etc/prosody/certs"
log = { info = "/var/log/prosody/prosody.log"; error = "/var/log/prosody/prosody.err" }

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
authentication = "internal_hashed"
c2s_ports = { 5222 }
c2s_require_encryption = false
s2s_ports = { }

VirtualHost "localhost"
