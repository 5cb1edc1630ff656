// Stand-in for the web API behind Constants.API_SERVER, which can't be had here. It serves the
// app's paths from data.json beside it, each answer in the envelope {code, message, data}.
// Usage: node stubs/server.js [port]; it prints the port it listens on (any free one by default).
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const logo = fs.readFileSync(path.join(__dirname, 'logo.png'));
const INVITE = /^https:\/\/chat\.whatsapp\.com\/(?:invite\/)?([A-Za-z0-9]{20,24})$/;
const SUCCESS = 2000;
const shared = new Set(data.groups.map(g => g.id));

function send(res, code, message, body) {
  res.writeHead(200, {'Content-Type': 'application/json'});
  res.end(JSON.stringify({code, message, data: body}));
}

function share(link) {
  const match = INVITE.exec(link.trim());
  if (!match) return [4001, 'Not a WhatsApp group invite link.'];
  if (shared.has(match[1])) return [4002, 'This group is already listed.'];
  shared.add(match[1]);
  return [SUCCESS, 'ok'];
}

const server = http.createServer((req, res) => {
  const url = new URL(req.url, `http://${req.headers.host}`);
  // Routed on the last path segment, so any base path such as /whats/group works.
  const route = url.pathname.split('/').pop();
  if (route === 'categories') return send(res, SUCCESS, 'ok', data.categories);
  if (route === 'contact_groups') return send(res, SUCCESS, 'ok', data.contactGroups);
  if (route === 'groups') {
    const category = url.searchParams.get('category') || 'all';
    const groups = data.groups
      .filter(g => category === 'all' || g.category === category)
      .map(g => Object.assign({}, g, {logo: g.logo && url.origin + g.logo}));
    return send(res, SUCCESS, 'ok', groups);
  }
  if (route === 'share' && req.method === 'POST') {
    let body = '';
    req.on('data', chunk => body += chunk);
    req.on('end', () => {
      const [code, message] = share(new URLSearchParams(body).get('link') || '');
      send(res, code, message, null);
    });
    return;
  }
  if (route === 'logo.png') {
    res.writeHead(200, {'Content-Type': 'image/png'});
    return res.end(logo);
  }
  send(res, 4004, 'Not found.', null);
});

server.listen(Number(process.argv[2] || 0), '127.0.0.1', () => console.log(server.address().port));
